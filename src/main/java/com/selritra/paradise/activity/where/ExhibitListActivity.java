/*
 * Shows a paged pull-to-refresh list of exhibits for the user's city and coordinates, optionally
 * limited to one channel. Each request asks for pageSize items starting at pageIndex*pageSize.
 * Replies arrive in onEventMainThread, which advances pageIndex after a non-empty page and appends
 * the items, clearing the list first when a refresh is running. A visible footer view marks a
 * load-more in flight. A pull-to-refresh during that is held in refreshQueued and sent once the
 * load-more reply is dropped. hasMore stops further load-more after an empty page or one shorter
 * than pageSize.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.adapter.list.ExhibitAdapter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.OrderRecipient;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;
import java.util.List;

public class ExhibitListActivity extends LoadingBaseActivity {

    private PullToRefreshListView listView;

    private ExhibitAdapter exhibitAdapter;

    private ZXHListFooterView footerView;

    private List<OrderRecipient> exhibits;

    /**
     * Set to false by an empty page or one shorter than pageSize; only a pull-to-refresh sets it
     * back to true.
     */
    private boolean hasMore = true;

    private String channelId;

    private String title;

    /**
     * Counts the pages already received, e.g. after two full pages of 20 it is 2, so the next
     * start_num is 40.
     */
    private int pageIndex = 0;

    private int pageSize = 20;

    /**
     * Tells appendExhibits to clear the old items before adding the first page of the refreshed
     * results.
     */
    private boolean refreshing = false;

    /**
     * Set when a pull-to-refresh arrives while a load-more is in flight; the refresh request is sent
     * once that load-more reply has come back, and that reply is dropped.
     */
    private boolean refreshQueued = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLoadingContent(R.layout.exhibit_list_layout);
        Intent intent = getIntent();
        if (intent.hasExtra("channelId")) {
            channelId = intent.getStringExtra("channelId");
        }
        title = intent.getStringExtra("title");
        exhibits = new ArrayList<OrderRecipient>();
        initViews();
        setupAdapter();
    }

    private void initViews() {
        setTitleText(title);
        listView = (PullToRefreshListView) findViewById(R.id.listView_exhibit);
        footerView = new ZXHListFooterView(this);
        footerView.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                hasMore = true;
                // Resetting to page 0 makes the next request start_num 0; if the refresh is
                // queued, the queued request also uses this value.
                pageIndex = 0;
                // A visible footer means a load-more reply is still pending, so the refresh waits
                // for it instead of running a second request at the same time.
                if (footerView.getVisibility() == View.VISIBLE) {
                    refreshQueued = true;
                } else {
                    requestExhibits();
                }
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The footer check keeps load-more requests from stacking while one is in flight.
                if (!footerView.isShown()) {
                    if (hasMore) {
                        footerView.setVisibility(View.VISIBLE);
                        requestExhibits();
                    }
                }
            }
        });

    }

    private void setupAdapter() {
        exhibitAdapter = new ExhibitAdapter(this);
        exhibitAdapter.setItems(exhibits);
        listView.setAdapter(exhibitAdapter);
        requestExhibits();
        // The loading view stays up until the first reply calls showContent.
        showLoading();
    }

    private void appendExhibits(ArrayList<OrderRecipient> orderRecipientDatas) {
        if (refreshing) {
            exhibits.clear();
            refreshing = false;
        }
        // Items are appended to the list the adapter already holds and then handed back to it
        // before the refresh notice.
        exhibits.addAll(orderRecipientDatas);
        exhibitAdapter.setItems(exhibits);
        exhibitAdapter.notifyDataSetChanged();
    }

    private void showNoMoreData() {
        ToastUtil.showLongToast(this, "没有更多的数据");
    }

    @Override
    public void loadData() {

    }

    /**
     * 请求展览
     */
    private void requestExhibits() {
        HttpRequest req = new HttpRequest();
        req.setMethod("exhibit_list");
        if (!StringUtils.isEmpty(channelId)) {
            req.addChild(new Node("channel_id", channelId));
        }
        req.addChild(new Node("city", LocationUtils.getCity(this)));
        req.addChild(new Node("get_num", pageSize));
        // start_num is the offset of the first item to fetch, e.g. pageIndex 3 with pageSize 20
        // gives 60.
        req.setByPath("start_num", new Node("start_num", pageIndex * pageSize));
        req.addChild(new Node("map_x", LocationUtils.getLongitude(this)));
        req.addChild(new Node("map_y", LocationUtils.getLatitude(this)));
        AppEvent.ExhibitListEvent e = new AppEvent.ExhibitListEvent(req);
        AppServiceManager.getInstance(this)
                .send(new AppServiceManager.Command("cmd_common_request", e));

    }

    public void onEventMainThread(final AppEvent.ExhibitListEvent event) {
        // The load-more reply is discarded without parsing, and the queued refresh request starts
        // from page 0.
        if (refreshQueued) {
            refreshQueued = false;
            footerView.setVisibility(View.GONE);
            requestExhibits();
            return;
        }
        // Ends the pull indicator and hides the load-more footer, whichever kind of request this
        // reply answers.
        listView.onRefreshComplete();
        footerView.setVisibility(View.GONE);
        showContent();
        handleResponse(event.getExtra(), new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                ArrayList<OrderRecipient> orderRecipientDatas = ResponseParser.parseExhibits(data);
                // An empty or null page shows a notice, stops load-more and leaves pageIndex
                // unchanged.
                if (orderRecipientDatas == null || orderRecipientDatas.size() <= 0) {
                    showNoMoreData();
                    hasMore = false;
                    return;
                }
                pageIndex++;
                appendExhibits(orderRecipientDatas);
                // For example, 13 items with a pageSize of 20 means the last page has arrived.
                if (orderRecipientDatas.size() < pageSize) {
                    hasMore = false;
                }
            }
        });
    }

    @Override
    public void handleReqStatusEvent(BaseEvent event) {
        super.handleReqStatusEvent(event);
        AppEvent.ReqStatusEvent statusEvent = ((AppEvent.ReqStatusEvent) event);
        ToastUtil.showToast(this, statusEvent.getText());
    }

}
