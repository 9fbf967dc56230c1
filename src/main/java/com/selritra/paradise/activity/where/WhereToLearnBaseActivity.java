/*
 * Base fragment that holds the search request and filter state shared by the place list. onCreate
 * must run before initParams, which fills the request with the method, default sort, coordinates
 * when known, the city condition, a user id and the page size. handleResponseWithHandler sorts
 * each response into the success callback or a 5001 message for the handler.
 */
package com.selritra.paradise.activity.where;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.LocationUtils;

import java.util.HashMap;

public abstract class WhereToLearnBaseActivity extends BaseFrament {
    protected Handler handler;
    protected String searchChannel;
    /**
     * Keyed by filter type; key "0" holds the city and is seeded in initParams.
     */
    protected HashMap<String, FilterItem> filterMap = new HashMap<String, FilterItem>();
    protected HttpRequest requestParams;
    protected int requestType;
    protected int refreshType = 0;
    protected int pageIndex = 0;
    /**
     * Starts true so the first page can be followed by scroll paging.
     */
    protected boolean loading = true;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestParams = new HttpRequest();
        activity = getActivity();
    }

    public void initParams() {
        requestParams.setMethod(searchChannel);
        requestParams.addChild(new Node("search_sort", "1"));
        // Coordinates are added only when both are positive; otherwise a location run is started,
        // and the subclass adds them when it completes.
        if (LocationUtils.getLatitude(activity) > 0 && LocationUtils.getLongitude(activity) > 0) {
            requestParams.addChild(new Node("map_x", LocationUtils.getLongitude(activity)));
            requestParams.addChild(new Node("map_y", LocationUtils.getLatitude(activity)));
        } else {
            ZXHApplication application = (ZXHApplication) activity.getApplication();
            application.startLocation();
        }
        // Default city condition, with search_id "2", mirrored under key "0" in filterMap so a
        // later rebuild of the conditions keeps it.
        ParentNode parentNode = new ParentNode("search");
        parentNode.addChild(new Node("search_id", "2"));
        parentNode.addChild(new Node("search_info", LocationUtils.getCity(activity)));
        requestParams.addChild(parentNode);
        filterMap.put("0", new FilterItem(LocationUtils.getCity(activity), "", "2"));
        requestParams.addChild(new Node("user_id", ""));
        requestParams.addChild(new Node("get_num", Defaults.pageSize));
    }

    public void handleResponseWithHandler(Object output, Handler handler, ResultCallback callback) {
        if (output == null) {
            // 5001: request failed
            handler.sendEmptyMessage(5001);
        } else {
            ApiResponse response = (ApiResponse) output;
            int code = response.getCode();
            // A 5003 code posts 5003 and, being non-zero, then also posts 5001 with the code in
            // arg1 and the server message in obj.
            if (code == 5003) {
                handler.sendEmptyMessage(5003);
            }
            // A null handler sends every non-null response to the callback, whatever its code.
            if (code == 0 || handler == null) {
                callback.onResult(output);
            } else {
                Message message = new Message();
                message.what = 5001;
                message.arg1 = code;
                message.obj = response.getMessage();
                handler.sendMessage(message);
            }
        }
    }

    public interface ResultCallback {
        public void onResult(Object output);
    }
}
