/*
 * Shows a paged list of user reviews for the current keyword, with a footer spinner while more
 * pages load. A scroll listener calls loadNextPage, and refresh starts over from page 0 behind the
 * activity's loading view. Both send user_reviews_list under code 10018. handleMessage appends a
 * non-empty appraise_list and advances page. The activity must be a LoadingBaseActivity, because
 * refresh and every reply cast it.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.adapter.list.GradeAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.listener.LoadMoreScrollListener;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;
import java.util.List;

public class ReviewListPresenter implements Handler.Callback {

  private GradeAdapter adapter;
  private ListView listView;
  private ZXHListFooterView footer;
  private Activity activity;
  private Handler handler;
  private String level;
  private List<Node> reviews;
  private int page = 0;
  private int pageSize = 5;
  private boolean loadingEnabled;
  /**
   * Passed to the LoadMoreScrollListener that initViews installs on the list, so scroll events
   * trigger loadNextPage.
   */
  LoadMoreScrollListener.OnLoadMoreListener scrollListener = new LoadMoreScrollListener.OnLoadMoreListener() {
    @Override
    public void onLoadMore() {
      loadNextPage();
    }
  };

  public ReviewListPresenter(Activity activity, boolean loadingEnabled) {
    this.activity = activity;
    this.loadingEnabled = loadingEnabled;
    initViews();
  }

  public void setFooterVisibility(int visibility) {
    footer.setVisibility(visibility);
  }

  private void initViews() {
    handler = new Handler(this);
    listView = (ListView) activity.findViewById(R.id.lv_comment_list);
    footer = new ZXHListFooterView(activity);
    // The footer is added before setAdapter, because older ListView versions require footer views
    // to be added first.
    listView.addFooterView(footer);
    reviews = new ArrayList<>();
    adapter = new GradeAdapter(activity, reviews);
    listView.setAdapter(adapter);
    LoadMoreScrollListener bottomListener = new LoadMoreScrollListener(scrollListener);
    listView.setOnScrollListener(bottomListener);
  }

  public void refresh() {
    // Resetting page and clearing reviews first makes the reply fill an empty list instead of
    // appending. The adapter holds this same list, so the rows empty at once.
    page = 0;
    reviews.clear();
    adapter.notifyDataSetChanged();
    ((LoadingBaseActivity) activity).showLoading();
    requestReviews(10018);
  }

  public void loadNextPage() {
    setFooterVisibility(View.VISIBLE);
    requestReviews(10018);
  }

  @Override
  public boolean handleMessage(Message msg) {
    ((LoadingBaseActivity) activity).showContent();
    switch (msg.what) {
      case 1:
      case 5003:
        setFooterVisibility(View.GONE);
        ToastUtil.showToast(activity, msg.obj.toString());
        break;
      case 5001:
        setFooterVisibility(View.GONE);
        ToastUtil.showRequestError(activity);
        break;
      case 10018:
        ((LoadingBaseActivity) activity).handleResponseWithHandler(msg.obj, handler,
            new BaseActivity.ResponseCallback() {
              @Override
              public void onSuccess(Object data) {
                setFooterVisibility(View.GONE);
                ApiResponse resp = (ApiResponse) data;
                if (resp.getNodesByPath("appraise_list") != null
                    && resp.getNodesByPath("appraise_list").size() > 0) {
                  // page advances only on a non-empty page, so the next request starts at page
                  // times pageSize. For example, 1 times 5 gives start_num 5.
                  page++;
                  reviews.addAll(resp.getNodesByPath("appraise_list"));
                  adapter.notifyDataSetChanged();
                } else {
                  // An empty or missing list leaves page unchanged, so another scroll asks for the
                  // same offset and shows this toast again.
                  showNoMoreData();
                }
              }
            });
        break;
    }
    return false;
  }

  private void showNoMoreData() {
    ToastUtil.showToast(activity, "没有更多数据！");
  }

  private void requestReviews(int cmd) {
    HttpRequest request;
    switch (cmd) {
      // 评论总数
      case 10017:
        request = new HttpRequest();
        request.setMethod("user_reviews_total");
        request.addChild(new Node("search_info", Defaults.keyword));
        RequestSender.send(10017, request, handler);
        break;
      case 10018:
        request = new HttpRequest();
        request.setMethod("user_reviews_list");
        request.addChild(new Node("search_info", Defaults.keyword));
        // The appraise_level node is added only when level is non-empty.
        if (!StringUtils.isEmpty(level)) {
          request.addChild(new Node("appraise_level", level));
        }
        request.addChild(new Node("start_num", page * pageSize));
        request.addChild(new Node("get_num", pageSize));
        RequestSender.send(10018, request, handler);
        break;
    }
  }
}
