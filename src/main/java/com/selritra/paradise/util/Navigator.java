/*
 * Builds explicit intents for the app's screens and starts them, so callers pass typed values
 * instead of knowing each screen's extra keys. Several screens share keys: a UserInfo travels
 * under "WhereBasePo.key", a search or plan type under "searchType.key", and tabNameColor under
 * "label". Some launches use startActivityForResult with fixed request codes: 2000 for order
 * cancellation and enrollment detail, and 1000 for profile editing. Route results and the search
 * screen's caller are handed over through static fields, not extras, and are set before the screen
 * starts. openWhereDetail and openDetailByType turn a type code into one of the detail launchers.
 */
package com.selritra.paradise.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.common.PicScanScaleActivity;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.activity.mine.CancelOrderActivity;
import com.selritra.paradise.activity.mine.CollectActivity;
import com.selritra.paradise.activity.mine.DetailEnrollActivity;
import com.selritra.paradise.activity.mine.DetailReservaActivity2;
import com.selritra.paradise.activity.mine.FollowListActivity;
import com.selritra.paradise.activity.mine.HistoryActivity;
import com.selritra.paradise.activity.mine.MineCenterActivity;
import com.selritra.paradise.activity.mine.MineOrderActivity;
import com.selritra.paradise.activity.mine.SystemSettingActivity;
import com.selritra.paradise.activity.mine.UpdateMineCenterActivity;
import com.selritra.paradise.activity.msg.MessagePageActivity;
import com.selritra.paradise.activity.where.AreaActivity;
import com.selritra.paradise.activity.where.ContributeActivity;
import com.selritra.paradise.activity.where.DetailChannelActivity;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.activity.where.DetailOrganizationActivity;
import com.selritra.paradise.activity.where.DetailSchoolActivity;
import com.selritra.paradise.activity.where.EnrollActivity;
import com.selritra.paradise.activity.where.FilterActivity;
import com.selritra.paradise.activity.where.FilterCategoryActivity;
import com.selritra.paradise.activity.where.ReservationActivity;
import com.selritra.paradise.activity.where.SearchActivity;
import com.selritra.paradise.activity.where.SearchResultActivity;
import com.selritra.paradise.activity.where.SearchResultCourseActivity;
import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.activity.where.map.MapDetailsRoutePlanActivity;
import com.selritra.paradise.activity.where.map.MapGeoCoderActivity;
import com.selritra.paradise.activity.where.map.MapRoutePlanResultActivity;
import com.selritra.paradise.constants.RouteResults;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.model.ItemInfo;
import com.selritra.paradise.model.OrganInfo;
import com.selritra.paradise.model.UnreadCounter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ParentNode;

public class Navigator {

    public static void startContributeActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, ContributeActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * The int type is passed unchanged under "type".
     */
    public static void startHistoryActivity(Context ctx, int type) {
        Intent intent = new Intent();
        intent.setClass(ctx, HistoryActivity.class);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    /**
     * Passes only the search type. startSearchResultByKeywords opens the same screen with keywords
     * added.
     */
    public static void startSearchResultByType(Context ctx, String searchType) {
        Intent intent = new Intent();
        intent.setClass(ctx, SearchResultActivity.class);
        intent.putExtra("searchType.key", searchType);
        ctx.startActivity(intent);
    }

    /**
     * Same extras as startSearchResultByKeywords, but opens the course result screen.
     */
    public static void startCourseSearchResult(Context ctx, String searchType,
                                               String searchKeyWords) {
        Intent intent = new Intent();
        intent.setClass(ctx, SearchResultCourseActivity.class);
        intent.putExtra("searchType.key", searchType);
        intent.putExtra("searchKeyWords.key", searchKeyWords);
        ctx.startActivity(intent);
    }

    public static void startSearchResultByKeywords(Context ctx, String searchType,
                                                   String searchKeyWords) {
        Intent intent = new Intent();
        intent.setClass(ctx, SearchResultActivity.class);
        intent.putExtra("searchType.key", searchType);
        intent.putExtra("searchKeyWords.key", searchKeyWords);
        ctx.startActivity(intent);
    }

    /**
     * Needs an Activity because the caller itself is stored in the static
     * SearchActivity.activityInstance before the screen starts. The result flag is always false
     * here, and backTop goes under exitKey.
     */
    public static void startSearchActivity(Activity activity, String searchType, boolean backTop) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        intent.putExtra("searchType.key", searchType);
        intent.putExtra(SearchActivity.resultKey, false);
        intent.putExtra(SearchActivity.exitKey, backTop);

        SearchActivity.activityInstance = activity;
        activity.startActivity(intent);
    }

    /**
     * 启动 学校详情
     */
    public static void startSchoolDetail(Context ctx, UserInfo info) {
        // School, course and channel detail all receive the UserInfo under "WhereBasePo.key". Only
        // the target class differs.
        Intent intent = new Intent();
        intent.putExtra("WhereBasePo.key", info);
        intent.setClass(ctx, DetailSchoolActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 启动 机构详情
     */
    public static void startOrganizationDetail(Context ctx, ItemInfo info) {
        // The organization screen takes an ItemInfo under its own key "organization.key", not a
        // UserInfo.
        Intent intent = new Intent();
        intent.putExtra("organization.key", info);
        intent.setClass(ctx, DetailOrganizationActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 启动 课程详情
     */
    public static void startCourseDetail(Context ctx, UserInfo info) {
        Intent intent = new Intent();
        intent.putExtra("WhereBasePo.key", info);
        intent.setClass(ctx, DetailCourseActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 启动 渠道详情
     */
    public static void startChannelDetail(Context ctx, UserInfo info) {
        Intent intent = new Intent();
        intent.putExtra("WhereBasePo.key", info);
        intent.setClass(ctx, DetailChannelActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Chooses the detail screen from the email field used as a type code: "1" channel, "2" course,
     * "0" school, "3" organization. Any other code opens nothing, and a null email throws
     * NullPointerException.
     */
    public static void openWhereDetail(Context ctx, UserInfo info) {
        if (info.getEmail().equals("1"))
            startChannelDetail(ctx, info);
        else if (info.getEmail().equals("2"))
            startCourseDetail(ctx, info);
        else if (info.getEmail().equals("0"))
            startSchoolDetail(ctx, info);
        else if (info.getEmail().equals("3")) {
            // The organization screen gets an ItemInfo whose name is the realName and whose value
            // is the userName. openDetailByType fills the same name field from its res_id.
            ItemInfo temp = new ItemInfo();
            temp.setName(info.getRealName());
            temp.setValue(info.getUserName());
            startOrganizationDetail(ctx, temp);
        }
    }

    /**
     * With a fragment, the request goes through the fragment, so the result reaches the fragment's
     * onActivityResult. Otherwise it goes to the activity. Both filter launchers below follow the
     * same rule.
     */
    public static void startAreaActivity(Activity ctx, BaseFrament fra, String searchType,
                                         String tabNameColor, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("searchType.key", searchType);
        intent.putExtra("label", tabNameColor);
        intent.setClass(ctx, AreaActivity.class);
        if (fra != null) {
            fra.startActivityForResult(intent, resultCode);
        } else {
            ctx.startActivityForResult(intent, resultCode);
        }
    }

    /**
     * cate goes under "configValue" here but under "type" in startFilterActivity.
     */
    public static void startFilterCategoryActivity(Activity ctx, BaseFrament fra, String searchType,
                                                   String tabNameColor, String cate, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("searchType.key", searchType);
        intent.putExtra("label", tabNameColor);
        intent.putExtra("configValue", cate);
        intent.setClass(ctx, FilterCategoryActivity.class);
        if (fra != null) {
            fra.startActivityForResult(intent, resultCode);
        } else {
            ctx.startActivityForResult(intent, resultCode);
        }
    }

    public static void startFilterActivity(Activity ctx, BaseFrament fra, String searchType,
                                           String tabNameColor, String cate, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("searchType.key", searchType);
        intent.putExtra("label", tabNameColor);
        intent.putExtra("type", cate);
        intent.setClass(ctx, FilterActivity.class);
        if (fra != null) {
            fra.startActivityForResult(intent, resultCode);
        } else {
            ctx.startActivityForResult(intent, resultCode);
        }
    }

    /**
     * There is no fragment variant, so the result always returns to the activity. cate goes under
     * "type" and config under "configValue".
     */
    public static void startFilterActivityWithConfig(Activity ctx, String searchType,
                                                     String tabNameColor, String cate, String config, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("searchType.key", searchType);
        intent.putExtra("label", tabNameColor);
        intent.putExtra("type", cate);
        intent.putExtra("configValue", config);
        intent.setClass(ctx, FilterActivity.class);
        ctx.startActivityForResult(intent, resultCode);
    }

    /**
     * Converts the history record with HistoryManager.toRecord and routes it through the same
     * type-code dispatch as openWhereDetail.
     */
    public static void openWhereDetailFromItem(Context ctx, HistoryRecord info) {
        openWhereDetail(ctx, HistoryManager.toRecord(info));
    }

    /**
     * The ParentNode goes under "ParGrouped". startDetailEnrollActivity uses the same key for its
     * screen.
     */
    public static void startEnrollActivity(Activity activity, ParentNode item) {
        Intent intent = new Intent();
        intent.putExtra("ParGrouped", item);
        intent.setClass(activity, EnrollActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Besides the UserInfo, the target's id goes as text under "objectId" and its type as an int
     * under "objectType".
     */
    public static void startReservationActivity(Context ctx, UserInfo info, String id, int type) {
        Intent intent = new Intent();
        intent.putExtra("WhereBasePo.key", info);
        intent.putExtra("objectId", id);
        intent.putExtra("objectType", type);
        intent.setClass(ctx, ReservationActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Plain launches like this one carry no extras.
     */
    public static void startMineOrderActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, MineOrderActivity.class);
        ctx.startActivity(intent);
    }

    public static void startSystemSettingActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, SystemSettingActivity.class);
        ctx.startActivity(intent);
    }

    public static void startMessagePageActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, MessagePageActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * The OrganInfo goes under "ReservaInfo".
     */
    public static void startReservaDetailActivity(Activity activity, OrganInfo info) {
        Intent intent = new Intent();
        intent.putExtra("ReservaInfo", info);
        intent.setClass(activity, DetailReservaActivity2.class);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 2000. This variant sends the order id with a type, while
     * startCancelOrderWithInfo sends the id with a channel name and time instead.
     */
    public static void startCancelOrderActivity(Activity activity, int type, int orderid) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderid);
        intent.putExtra("type", type);
        intent.setClass(activity, CancelOrderActivity.class);
        activity.startActivityForResult(intent, 2000);
    }

    public static void startCancelOrderWithInfo(Activity activity, int orderId,
                                                String channelName, String reservaTime) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.putExtra("channelName", channelName);
        intent.putExtra("reservaTime", reservaTime);
        intent.setClass(activity, CancelOrderActivity.class);
        activity.startActivityForResult(intent, 2000);
    }

    public static void startCollectActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, CollectActivity.class);
        ctx.startActivity(intent);
    }

    public static void startFollowListActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, FollowListActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Uses request code 2000, the same as both cancel-order launchers.
     */
    public static void startDetailEnrollActivity(Activity activity, ParentNode item) {
        Intent intent = new Intent();
        intent.putExtra("ParGrouped", item);
        intent.setClass(activity, DetailEnrollActivity.class);
        activity.startActivityForResult(intent, 2000);

    }

    public static void startMineCenterActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, MineCenterActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * ctx must be an Activity because it is cast to start for a result with request code 1000. Any
     * other Context throws ClassCastException.
     */
    public static void startUpdateMineCenterActivity(Context ctx, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(ctx, UpdateMineCenterActivity.class);
        ((Activity) ctx).startActivityForResult(intent, 1000);
    }

    public static void startGeoCoderActivity(Context ctx, UserInfo info) {
        Intent intent = new Intent();
        intent.putExtra("WhereBasePo.key", info);
        // The geocoder map screen gets the UserInfo under the same key as the detail screens.
        intent.setClass(ctx, MapGeoCoderActivity.class);
        ctx.startActivity(intent);

    }

    /**
     * "searchType.key" carries an int here but a String in the search launchers, so the receiving
     * screen must read it with the matching getter.
     */
    public static void startRoutePlanResultActivity(Context ctx, UserInfo otherData, int type) {
        Intent intent = new Intent();
        intent.putExtra("WhereBasePo.key", otherData);
        intent.putExtra("searchType.key", type);
        intent.setClass(ctx, MapRoutePlanResultActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Route to a channel-map marker: the route screen reads only the target's location, so the
     * marker's location is handed on in a UserInfo. type: 0 transit, 1 driving, 2 walking.
     */
    public static void startRouteByMode(Context ctx, UnreadCounter channel, int type) {
        // Only the location is set, and every other UserInfo field keeps its default.
        UserInfo info = new UserInfo();
        info.setLocation(channel.getLocation());
        startRoutePlanResultActivity(ctx, info, type);
    }

    public static void startDrivingRouteDetail(Context ctx,
                                               MKDrivingRouteResult result, int planType, int pos) {

        Intent intent = new Intent();
        // The route result is handed over in the static RouteResults.drivingRoute field, which is
        // set before startActivity. Each of the three route launchers sets only its own field,
        // while planType and pos go in as extras.
        RouteResults.drivingRoute = result;
        intent.putExtra("searchType.key", planType);
        intent.putExtra("position", pos);
        intent.setClass(ctx, MapDetailsRoutePlanActivity.class);
        ctx.startActivity(intent);
    }

    public static void startTransitRouteDetail(Context ctx,
                                               MKTransitRouteResult result, int planType, int pos) {

        Intent intent = new Intent();
        // Same hand-over as startDrivingRouteDetail, through RouteResults.transitRoute. A later
        // call replaces the earlier result.
        RouteResults.transitRoute = result;
        intent.putExtra("searchType.key", planType);
        intent.putExtra("position", pos);
        intent.setClass(ctx, MapDetailsRoutePlanActivity.class);
        ctx.startActivity(intent);
    }

    public static void startWalkingRouteDetail(Context ctx,
                                               MKWalkingRouteResult result, int planType, int pos) {

        Intent intent = new Intent();
        // Same hand-over, through RouteResults.walkingRoute.
        RouteResults.walkingRoute = result;
        intent.putExtra("searchType.key", planType);
        intent.putExtra("position", pos);
        intent.setClass(ctx, MapDetailsRoutePlanActivity.class);
        ctx.startActivity(intent);
    }

    public static void startChannelsMap(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, ChannelsMapActivityNew.class);
        ctx.startActivity(intent);
    }

    /**
     * 查看大图
     */
    public static void startPicScanActivity(Context ctx, String img_url) {
        Intent intent = new Intent(ctx, PicScanScaleActivity.class);
        // img_url goes under "local_path".
        intent.putExtra("local_path", img_url);
        ctx.startActivity(intent);
    }

    /**
     * 广告
     */
    public static void startAdWebActivity(Context ctx, String url, String s) {
        Intent intent = new Intent(ctx, ShowAdWebActivity.class);
        // s becomes the page title under "title", and url goes under "url".
        intent.putExtra("title", s);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    public static void openDetailByType(Context context, int res_type, int res_id, String res) {
        // Opens a detail screen from a numeric resource type. Type 1 (channel) and type 2 (course)
        // get a new UserInfo whose realName is res_id as text, and type 4 gets an ItemInfo whose
        // name is that text. Every type not handled below does nothing.
        switch (res_type) {
            case 1:
                UserInfo channel = new UserInfo();
                channel.setRealName(res_id + "");
                startChannelDetail(context, channel);
                break;

            case 2:
                UserInfo course = new UserInfo();
                // Example: res_type 2 with res_id 57 builds realName "57" and opens the course
                // screen.
                course.setRealName(res_id + "");
                startCourseDetail(context, course);
                break;

            case 3:
                break;

            case 4:
                ItemInfo organ = new ItemInfo();
                organ.setName(res_id + "");
                startOrganizationDetail(context, organ);
                break;

            case 5:
                break;

            case 6:

                break;

            case 7:
                break;

            case 8:
                break;

            case 9:
                break;

            case 10:
                break;

            case 11:
                // Type 11 builds its intent inline, with the id as an int under
                // ClanTopicContentActivity.topicIdExtra and res under "htmlInfo".
                Intent intent = new Intent(context, ClanTopicContentActivity.class);
                intent.putExtra(ClanTopicContentActivity.topicIdExtra, res_id);
                intent.putExtra("htmlInfo", res);
                context.startActivity(intent);

                break;
        }
    }
}
