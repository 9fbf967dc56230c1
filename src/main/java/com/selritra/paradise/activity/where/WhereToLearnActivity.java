/*
 * A fragment that lists places to learn near the user's city, filtered and sorted by the user,
 * with paging and share actions. Location, the city picker and filter results all end up posting
 * R.id.handler_filter to the handler. That message rebuilds the "search" nodes in the shared
 * request from filterMap and sends page 0. Responses come back as message 10004 and either replace
 * or extend courseList before the adapter is refreshed. Scrolling to the last row while the
 * loading flag is still true fetches the next page, and a page shorter than Defaults.pageSize
 * clears that flag so paging stops.
 */
package com.selritra.paradise.activity.where;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.common.CityFilterActivity;
import com.selritra.paradise.adapter.list.ChannelSearchAdapter;
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.controller.FilterBar;
import com.selritra.paradise.login.SinaLoginHelper;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.share.QQShareUtil;
import com.selritra.paradise.share.ShareDialogHelper;
import com.selritra.paradise.share.SinaShareUtil;
import com.selritra.paradise.share.WeChatShareUtil;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.RsaEncryptor;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.TimeUtil;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.view.CustomListView;
import com.selritra.paradise.view.ZXHListFooterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class WhereToLearnActivity extends WhereToLearnBaseActivity implements Handler.Callback, View.OnClickListener,
        AbsListView.OnScrollListener {
    private Activity activity2;
    private ListView courseListView;
    private LinearLayout headerFilterTitle, filterTitleBar;
    private FilterBar headerFilter, filterView;
    private Button  courseButton, searchButton, searchMapButton,
            schoolButton, contributeButton, shareButton;
    private TextView cityText;
    /**
     * Rows shown by the list, passed to the adapter through setList; it is changed in place and
     * refreshAdapter then notifies the adapter.
     */
    private ArrayList<UserInfo> courseList = new ArrayList<UserInfo>();
    private BaseListAdapter courseAdapter;
    private ZXHListFooterView footerView;
    private ProgressBar loadingBar;
    /**
     * Distance in pixels from the top of the header view to its filter title, measured on each
     * layout pass; onScroll compares the first row's top against its negative.
     */
    private int filterTitleTop;
    /**
     * Built in onCreate; both Weibo share paths call its isWeiboAppInstalled before posting.
     */
    public IWeiboShareAPI weiboShareApi = null;

    private CustomListView.OnRefreshListener refreshListener = new CustomListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // refreshType 0 sends the next response down the append branch of handleMessage rather
            // than the replace branch.
            refreshType = 0;
            requestData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2 = getActivity();
        // Must be set before initParams, which uses it as the request method.
        searchChannel = "search_channel";
        // Relies on super.onCreate having already created requestParams in the base class.
        initParams();
        weiboShareApi = WeiboShareSDK.createWeiboAPI(activity2, "YOUR_WEIBO_APP_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_where_to_learn, container, false);
        initViews(view);
        initAdapter();
        // A saved "date" equal to today, together with a positive stored latitude, counts as a
        // usable fix and lets the first page load at once. Otherwise a location run is started,
        // and the first request comes through onLocationComplete when the completion broadcast
        // arrives.
        String date = PrefsStore.getInstance(activity2.getApplicationContext()).getString("date", "");
        if (date.equals(TimeUtil.getCurrentDateString()) && LocationUtils.getLatitude(activity2) > 0) {
            requestData();
        } else {
            ZXHApplication application = (ZXHApplication) activity2.getApplication();
            application.startLocation();
        }
        return view;
    }

    /**
     * Listens for the location-complete action string, which must match the one added to the
     * filter in onResume exactly.
     */
    protected BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("loaction.complete".equals(action)) {
                onLocationComplete();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loaction.complete");
        // Registered on every resume and unregistered in onPause; the two calls must stay paired,
        // or a second registration or an unregister of an unregistered receiver follows.
        activity2.registerReceiver(locationReceiver, filter);
    }

    private void initAdapter() {
        pageIndex = 0;
        courseList.clear();
        // Binding the handler to this callback makes every network result, filter message and sort
        // message land in handleMessage on the thread that runs onCreateView. onLocationComplete
        // and onActivityResult both use this handler, so they depend on initAdapter having run
        // first.
        handler = new Handler(this);
        courseAdapter = new ChannelSearchAdapter(activity2);
        courseAdapter.setList(courseList);
        courseListView.setAdapter(courseAdapter);
        // message code of the search result
        requestType = 10004;
    }

    private void initViews(View view) {
        footerView = new ZXHListFooterView(getActivity());
        footerView.setVisibility(View.GONE);
        // The header is inflated with no parent and added to the list, so the filter bar and
        // buttons in it scroll away with the rows.
        View headView = LayoutInflater.from(activity2)
                .inflate(R.layout.activity_where_to_learn_head, null, false);
        headerFilterTitle = (LinearLayout) headView.findViewById(R.id.llyt_filter_title);
        // Same id as in the header, but this copy is in the fixed page layout; onScroll shows it
        // once the header copy has scrolled off.
        filterTitleBar = (LinearLayout) view.findViewById(R.id.llyt_filter_title);
        // Two FilterBar instances, one over the header and one over the fixed bar.
        // onActivityResult updates both so they show the same selection.
        headerFilter = new FilterBar(headView, this, activity2, "1");
        filterView = new FilterBar(view, this, activity2, "1");
        searchButton = (Button) view.findViewById(R.id.btn_search);
        searchMapButton = (Button) headView.findViewById(R.id.btn_searchMap);
        courseButton = (Button) headView.findViewById(R.id.btn_course);
        schoolButton = (Button) headView.findViewById(R.id.btn_school);
        contributeButton = (Button) headView.findViewById(R.id.btn_contribute);
        shareButton = (Button) headView.findViewById(R.id.btn_share);
        cityText = (TextView) view.findViewById(R.id.btn_right);
        cityText.setOnClickListener(this);
        cityText.setText(LocationUtils.getCity(activity2));
        searchMapButton.setOnClickListener(this);
        courseButton.setOnClickListener(this);
        schoolButton.setOnClickListener(this);
        contributeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        loadingBar = (ProgressBar) view.findViewById(R.id.pbar_loading);
        courseListView = (ListView) view.findViewById(R.id.lvw_course);
        courseListView.setOnScrollListener(this);
        courseListView.addFooterView(footerView);
        courseListView.addHeaderView(headView);
        // The listener is never removed, so filterTitleTop is measured again after every layout
        // pass and stays correct if the header changes height.
        view.findViewById(R.id.llyt_parent).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        filterTitleTop = headerFilterTitle.getTop();
                    }
                });
    }

    public void requestData() {
        // Setting the flag to true re-enables scroll paging that an earlier short or empty page
        // turned off.
        if (!loading) {
            setLoading(true);
        }
        // Offset of the first row to fetch: with a page size of 10, pageIndex 2 asks for rows from
        // 20 on.
        requestParams.setByPath("start_num", new Node("start_num", pageIndex
                * Defaults.pageSize));
        RequestSender.send(requestType, refreshType, requestParams, handler);
    }

    public void onLocationComplete() {
        cityText.setText(LocationUtils.getCity(activity2));
        // Uses the last known coordinates, while the city-picker path in onActivityResult reads
        // getLongitude and getLatitude instead.
        requestParams.setByPath("map_x", new Node("map_x", LocationUtils.getLastLongitude(activity2)));
        requestParams.setByPath("map_y", new Node("map_y", LocationUtils.getLastLatitude(activity2)));
        // Key "0" holds the city filter. handleMessage always turns it into a "search" node, so
        // resetting it here puts the new city into the next request.
        filterMap.put("0", new FilterItem(LocationUtils.getCity(activity2), "", "2"));
        handler.sendEmptyMessage(R.id.handler_filter);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10004:
                loadingBar.setVisibility(View.GONE);
                // handleResponseWithHandler runs this callback only for a response with code 0.
                // Null output or any other code posts 5001, handled below.
                handleResponseWithHandler(msg.obj, handler, new ResultCallback() {
                    @Override
                    public void onResult(Object output) {
                        footerView.setVisibility(View.GONE);
                        courseListView.setVisibility(View.VISIBLE);
                        dismissProgress();
                        ArrayList<UserInfo> tempList = ResponseParser
                                .parseChannels(output);
                        // arg1 is checked against the same id that filter and sort requests store
                        // in refreshType before sending. When it matches, the page replaces the
                        // list; otherwise it is appended.
                        if (tempList.size() > 0) {
                            pageIndex += 1;
                            if (msg.arg1 == R.id.handler_filter) {
                                courseList.clear();
                                courseList.addAll(tempList);
                            } else {
                                courseList.addAll(tempList);
                            }
                            refreshAdapter();
                            // A short page means no more rows. For example, with a page size of
                            // 10, a page of 7 clears the loading flag so the scroll listener
                            // fetches no further.
                            if (tempList.size() < Defaults.pageSize) {
                                finishLoading();
                            }
                        } else {
                            // An empty result for a new filter still clears the old rows, so they
                            // are not left showing under the new criteria. An empty next page
                            // leaves the list as it was.
                            if (msg.arg1 == R.id.handler_filter) {
                                courseList.clear();
                            }
                            refreshAdapter();
                            ToastUtil.showToast(activity2, R.string.data_null);
                            finishLoading();
                        }
                    }
                });
                break;
            // Posted for null output or a non-zero response code; hiding the footer lets a later
            // scroll to the end ask again.
            case 5001:
                footerView.setVisibility(View.GONE);
                ToastUtil.showRequestError(activity2);
                dismissProgress();
                break;
            case R.id.handler_filter:
                // Copied into an array before removal, so the node collection is not changed while
                // it is being walked. This drops every earlier "search" condition before they are
                // rebuilt.
                Node[] nodes = requestParams.getNodesByPath("search").toArray(new Node[0]);
                for (Node n : nodes)
                    requestParams.removeChild(n);
                refreshType = R.id.handler_filter;
                pageIndex = 0;
                // filterMap holds one item per key, so a new selection under a key replaces the
                // old one instead of adding a second condition.
                for (Map.Entry<String, FilterItem> entry : filterMap.entrySet()) {
                    String key = entry.getKey();
                    FilterItem item = entry.getValue();
                    if (key.equals("0")) {
                        ParentNode parentNode = new ParentNode("search");
                        parentNode.addChild(new Node("search_id", item.getValue()));
                        // A numeric city-filter name is sent as a number 50 lower. For example,
                        // "150" becomes the Integer 100, and any other name is sent as text.
                        parentNode.addChild(new Node("search_info",
                                StringUtils.isNumeric(item.getName()) ? Integer.valueOf(Integer.valueOf(item
                                        .getName()) - 50) : item.getName()));
                        requestParams.addChild(parentNode);
                    } else if (key.equals("5")) {
                        if (!TextUtils.isEmpty(item.getTypeId())) {
                            ParentNode parentNode = new ParentNode("search");
                            parentNode.addChild(new Node("search_id", item.getTypeId()));
                            parentNode.addChild(new Node("search_info", item.getValue()));
                            requestParams.addChild(parentNode);
                        }
                    } else if (!TextUtils.isEmpty(item.getValue())) {
                        ParentNode parentNode = new ParentNode("search");
                        parentNode.addChild(new Node("search_id", key));
                        parentNode.addChild(new Node("search_info", item.getValue()));
                        requestParams.addChild(parentNode);
                    }
                }
                requestData();
                break;
            case R.id.handler_sort:
                // A sort change also restarts from page 0 in replace mode, keeping the current
                // search nodes and changing only search_sort.
                refreshType = R.id.handler_filter;
                pageIndex = 0;
                String info = msg.obj.toString();
                requestParams.setByPath("search_sort", new Node("search_sort", info));
                requestData();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contribute:
                Navigator.startContributeActivity(activity2);
                break;
            case R.id.btn_course:
                Navigator.startCourseSearchResult(activity2, "1", "");
                break;
            case R.id.btn_right:
                // Request code 1003 is handled in onActivityResult, which re-reads the city
                // whatever result code comes back.
                startActivityForResult(new Intent(activity2, CityFilterActivity.class),
                        1003);
                break;
            case R.id.btn_school:
                Navigator.startSearchResultByType(activity2, "0");
                break;
            case R.id.btn_search:
                Navigator.startSearchActivity(activity2, "1", false);
                break;
            case R.id.btn_searchMap:
                Navigator.startChannelsMap(activity2);
                break;
            case R.id.btn_share:
                new ShareDialogHelper(activity2, shareListener).createDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshAdapter() {
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1000 to 1002 expect a "key" extra and a FilterItem under "whereFilter.key", and
        // act only on RESULT_OK.
        switch (requestCode) {
            case 1003:
                cityText.setText(LocationUtils.getCity(activity2));
                filterMap.put("0", new FilterItem(LocationUtils.getCity(activity2), "", "2"));
                requestParams.setByPath("map_x", new Node("map_x", LocationUtils.getLongitude(activity2)));
                requestParams.setByPath("map_y", new Node("map_y", LocationUtils.getLatitude(activity2)));
                // Clears the on-disk cache folder named by AreaActivity.FILTER_DIR after a city
                // change.
                DiskCache diskCache = new DiskCache(AreaActivity.FILTER_DIR);
                diskCache.deleteRecursively(new File(diskCache.getCacheDir()));
                handler.sendEmptyMessage(R.id.handler_filter);
                break;
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    String stype = data.getStringExtra("key");
                    FilterItem item = (FilterItem) data.getSerializableExtra("whereFilter.key");
                    headerFilter.onOptionSelected(item);
                    filterView.onOptionSelected(item);
                    // The selection is stored under its key, so the filter message below replaces
                    // any earlier condition for that key.
                    filterMap.put(stype, item);
                    handler.sendEmptyMessage(R.id.handler_filter);
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    String stype = data.getStringExtra("key");
                    FilterItem item = (FilterItem) data.getSerializableExtra("whereFilter.key");
                    headerFilter.onSubOptionSelected(stype, item);
                    filterView.onSubOptionSelected(stype, item);
                    filterMap.put(stype, item);
                    handler.sendEmptyMessage(R.id.handler_filter);
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    String stype = data.getStringExtra("key");
                    FilterItem item = (FilterItem) data.getSerializableExtra("whereFilter.key");
                    headerFilter.onOptionDeselected(item);
                    filterView.onOptionDeselected(item);
                    // The returned key string is sent as the new search_sort value; filterMap is
                    // left unchanged.
                    handler.obtainMessage(R.id.handler_sort, stype).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the flag stops scroll paging until requestData sets it again.
     */
    public void finishLoading() {
        loading = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        View firstView = courseListView.getChildAt(0);
        if (firstView != null) {
            // Past the first row, the header with its filter title is fully off screen, so the
            // fixed bar is shown.
            if (firstVisibleItem > 0) {
                filterTitleBar.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem == 0 && firstView.getTop() <= -filterTitleTop) {
                filterTitleBar.setVisibility(View.VISIBLE);
            } else {
                filterTitleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Fetches the next page only when the list comes to rest on its last position,
                // paging is still allowed, and the footer is hidden. The visible footer keeps
                // further idle events from sending a second request until the response or error
                // hides it again.
                if (loading && footerView.getVisibility() != View.VISIBLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    footerView.setVisibility(View.VISIBLE);
                    // Append mode, so the response adds rows instead of replacing them.
                    refreshType = 0;
                    requestParams.setByPath("start_num",
                            new Node("start_num", pageIndex * Defaults.pageSize));
                    RequestSender.send(requestType, refreshType, requestParams, handler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Share targets for the dialog; each builds its own title, text, image or link and hands them
     * to the matching share helper.
     */
    private ShareDialogHelper.ShareActionListener shareListener = new ShareDialogHelper.ShareActionListener() {

        @Override
        public void onWeixinShare() {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
            WeChatShareUtil.shareWebpageToFriend(activity2, "http://dwz.cn/B8Oe3",
                    "\u4eb2\uff0c\u6765\u77e5\u9014\u5427",
                    getString(R.string.normal_share_app_context), bitmap);
        }

        @Override
        public void onQQShare() {
            QQShareUtil.shareWebpageToQQ(activity2, "\u4eb2\uff0c\u6765\u77e5\u9014\u5427",
                    getString(R.string.normal_share_app_context), RsaEncryptor.buildEncryptedUrl("/images/share.jpg"),
                    "http://dwz.cn/B8Oe3");
        }

        @Override
        public void onQzoneShare() {
            Random r = new Random();
            ArrayList<String> imgs = new ArrayList<String>();
            imgs.add(RsaEncryptor.buildEncryptedUrl("/images/share.jpg"));
            QQShareUtil.shareImagesToQzone(activity2, "\u4eb2\uff0c\u6765\u77e5\u9014\u5427",
                    String.format(getString(R.string.app_share_app_context),
                            AppConfig.tips[r.nextInt(3)], "", ""), "http://dwz.cn/B8Oe3", imgs);
        }

        @Override
        public void onWeiboShare() {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharewb);
            // With login tag "4" the stored Weibo token is used directly. Any other tag uses the
            // temporary token and first runs the Weibo login helper when that token is empty.
            if (!"4".equals(UserPrefs.getLoginTag(activity2))) {
                if (StringUtils.isEmpty(UserPrefs.getTempWeiboToken(activity2).getToken())) {
                    new SinaLoginHelper(activity2, new SinaLoginHelper.SinaLoginCallback() {
                        @Override
                        public void onUserLoaded(User weiboUser) {
                        }

                        @Override
                        public void onFinished() {
                            // Posting waits for the login helper to finish, so the temporary token
                            // read in shareToWeibo is the one just obtained.
                            shareToWeibo();
                        }
                    }, 1);
                } else {
                    shareToWeibo();
                }
            } else {
                // Both branches post the same status with image through StatusesAPI and the stored
                // token.
                if (!weiboShareApi.isWeiboAppInstalled()) {
                    Oauth2AccessToken weiboToken = UserPrefs.getWeiboToken(activity2);
                    SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), activity2,
                            String.format(getString(R.string.app_share_app_context),
                                    AppConfig.tips[new Random().nextInt(3)],
                                    getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), bitmap);
                } else {
                    Oauth2AccessToken weiboToken = UserPrefs.getWeiboToken(activity2);
                    SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), activity2,
                            String.format(getString(R.string.app_share_app_context),
                                    AppConfig.tips[new Random().nextInt(3)],
                                    getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), bitmap);
                }
            }
        }

        @Override
        public void onMomentsShare() {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_100);
            WeChatShareUtil.shareWebpageToTimeline(activity2, "http://dwz.cn/B8Oe3",
                    "\u4eb2\uff0c\u6765\u77e5\u9014\u5427",
                    getString(R.string.normal_share_app_context), bitmap);
        }

        @Override
        public void onMessageShare() {
            // An empty "smsto:" recipient opens the SMS composer with only the body filled in.
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            intent.putExtra("sms_body", String.format(getString(R.string.message_share_app_context),
                    "http://dwz.cn/B8Oe3"));
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregisters before the base pause, matching the registration made in onResume.
        activity2.unregisterReceiver(locationReceiver);
        super.onPause();
    }

    /**
     * Posts the share status and image with the temporary Weibo token; the app-installed check
     * leads to the same call in both branches.
     */
    public void shareToWeibo() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharewb);
        if (!weiboShareApi.isWeiboAppInstalled()) {
            Oauth2AccessToken weiboToken = UserPrefs.getTempWeiboToken(activity2);
            SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), activity2,
                    String.format(getString(R.string.app_share_app_context),
                            AppConfig.tips[new Random().nextInt(3)],
                            getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), bitmap);
        } else {
            Oauth2AccessToken weiboToken = UserPrefs.getTempWeiboToken(activity2);
            SinaShareUtil.uploadStatusWithImage(new StatusesAPI(weiboToken), activity2,
                    String.format(getString(R.string.app_share_app_context),
                            AppConfig.tips[new Random().nextInt(3)],
                            getString(R.string.wb_app_tag), "http://dwz.cn/B8Oe3"), bitmap);
        }
    }
}
