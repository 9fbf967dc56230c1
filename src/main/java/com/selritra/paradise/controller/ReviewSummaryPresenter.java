/*
 * Shows a one-review preview for the current keyword, plus a button to the full review list.
 * loadReviews sends user_reviews_list for offset 0 and one item, answered as code 10018 in
 * handleMessage. Each success replaces the preview and shows the empty image when no review came
 * back. The grade button, or a tap on the preview row, opens GradeContentListActivity. It passes
 * the grades, count and channel that the caller set through the setters.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.activity.where.GradeContentListActivity;
import com.selritra.paradise.adapter.list.GradeAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.model.LabelEntry;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ReviewSummaryPresenter implements Handler.Callback {

  private GradeAdapter adapter;
  private ListViewForScrollView listView;
  private ImageView emptyImage;
  private Activity activity;
  private Handler handler;
  private RelativeLayout gradeButton;
  private boolean compact;
  private List<Node> reviews;
  private List<LabelEntry> grades;
  private String level;
  private String count;
  private ContentBundle channel;

  public ReviewSummaryPresenter(Activity activity, boolean compact) {
    this.activity = activity;
    this.compact = compact;
    initViews();
  }

  private void initViews() {
    handler = new Handler(this);
    listView = (ListViewForScrollView) activity.findViewById(R.id.lv_comment_list);
    emptyImage = (ImageView) activity.findViewById(R.id.img_null);
    reviews = new ArrayList<>();
    adapter = new GradeAdapter(activity, reviews);
    listView.setAdapter(adapter);
    gradeButton = (RelativeLayout) activity.findViewById(R.id.rl_goto_grade_list);
    // The button is shown whatever the data, but its click acts only once at least one review has
    // loaded.
    gradeButton.setVisibility(View.VISIBLE);
    gradeButton.setOnClickListener(gradeClickListener);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping the preview row reuses the button's click path, so both open the same screen
        // under the same check.
        gradeButton.performClick();
      }
    });
  }

  public void loadReviews() {
    requestReviews(10018);
  }

  public void setGrades(List<LabelEntry> grades) {
    // grades, count and channel are read only when the button is clicked, so setting them any time
    // before then is enough.
    this.grades = grades;
  }

  public void setCount(String count) {
    this.count = count;
  }

  public void setChannel(ContentBundle channel) {
    this.channel = channel;
  }

  @Override
  public boolean handleMessage(Message msg) {
    ((LoadingBaseActivity) activity).showContent();
    switch (msg.what) {
      case 1:
      case 5003:
        ToastUtil.showToast(activity, msg.obj.toString());
        break;
      case 5001:
        ToastUtil.showRequestError(activity);
        break;
      case 10018:
        ((LoadingBaseActivity) activity).handleResponseWithHandler(msg.obj, handler,
            new BaseActivity.ResponseCallback() {
              @Override
              public void onSuccess(Object data) {
                ApiResponse resp = (ApiResponse) data;
                // Clearing before addAll means a repeated loadReviews replaces the preview instead
                // of stacking another row.
                reviews.clear();
                reviews.addAll(resp.getNodesByPath("appraise_list"));
                if (reviews.size() > 0) {
                  emptyImage.setVisibility(View.GONE);
                } else {
                  emptyImage.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
              }
            });
        break;
    }
    return false;
  }

  private void requestReviews(int cmd) {
    HttpRequest request;
    switch (cmd) {
      case 10018:
        request = new HttpRequest();
        request.setMethod("user_reviews_list");
        request.addChild(new Node("search_info", Defaults.keyword));
        if (!StringUtils.isEmpty(level)) {
          request.addChild(new Node("appraise_level", level));
        }
        // Offset 0 with get_num 1 fetches just the first review, which is all the preview shows.
        request.addChild(new Node("start_num", 0));
        request.addChild(new Node("get_num", 1));
        RequestSender.send(10018, request, handler);
        break;
    }
  }

  private View.OnClickListener gradeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.rl_goto_grade_list:// 点击查看全部评论
          // With no loaded review the click does nothing, so the full list opens only when there
          // is something to show.
          if (reviews.size() > 0) {
            Intent intent = new Intent(activity, GradeContentListActivity.class);
            // The cast needs grades to be an ArrayList or null at runtime.
            intent.putExtra("listType", (ArrayList<LabelEntry>) grades);
            intent.putExtra("count", count);
            intent.putExtra("channel", channel);
            activity.startActivity(intent);
          }
          break;
      }
    }
  };
}
