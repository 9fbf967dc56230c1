/*
 * Loads courses matching a search value page by page into a list that can fold to its first rows.
 * The constructor wires the views, builds one shared request and sends the first page. Each
 * load-more click sends the next page through that same request with a new offset. Replies arrive
 * as code 10004 and go to appendCourses. appendCourses and the toggle both use updateToggle, which
 * sets how many rows the adapter shows and flips the label and arrow.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.list.CourseAdapter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class CourseListPresenter implements Handler.Callback {

  private CourseAdapter adapter;
  private List<UserInfo> courses = new ArrayList<>();
  private LinearLayout container;
  private RelativeLayout footer;
  private TextView loadMoreText;
  private ProgressBar progressBar;
  private TextView toggleText;
  private ListViewForScrollView listView;
  private Activity activity;
  private Handler handler;
  private HttpRequest request;
  protected int pageIndex = 0;
  private int pageSize = 5;
  /**
   * Rows shown while folded. A first page of this many rows or fewer hides the footer entirely.
   */
  private int initialCount = 2;
  private boolean expanded = false;
  private boolean firstLoad = true;

  public CourseListPresenter(Activity act, String value) {
    this.activity = act;
    handler = new Handler(this);
    listView = (ListViewForScrollView) activity.findViewById(R.id.listView);
    container = (LinearLayout) activity.findViewById(R.id.include_course_listview);
    progressBar = (ProgressBar) activity.findViewById(R.id.pull_to_refresh_progress);
    loadMoreText = (TextView) activity.findViewById(R.id.load_more);
    toggleText = (TextView) activity.findViewById(R.id.tv_hide_listView);
    footer = (RelativeLayout) activity.findViewById(R.id.include_course_listview_footer);
    loadMoreText.setOnClickListener(loadMoreListener);
    toggleText.setOnClickListener(toggleListener);
    adapter = new CourseAdapter(activity);
    adapter.setData(courses);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        Navigator.startCourseDetail(activity, courses.get(position));
      }
    });
    // Order matters: requestCourses creates the request that loadCourses reads, so swapping these
    // two calls would dereference a null request.
    requestCourses(value);
    loadCourses();
  }

  private void requestCourses(String value) {
    request = new HttpRequest();
    request.setMethod("channel_course");
    ParentNode search = new ParentNode("search");
    search.addChild(new Node("search_id", "4"));
    search.addChild(new Node("search_info", value));
    request.addChild(search);
    request.addChild(new Node("get_num", pageSize));
  }

  private void loadCourses() {
    // The offset is pageIndex times pageSize. For example, after one non-empty page pageIndex is 1
    // and start_num is 5.
    request.setByPath("start_num", new Node("start_num", pageIndex * pageSize));
    RequestSender.send(10004, request, handler);
  }

  private View.OnClickListener loadMoreListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      loadCourses();
      loadMoreText.setText(R.string.refresh_doing_end_refresh);
      loadMoreText.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
    }
  };

  private View.OnClickListener toggleListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (expanded) {
        updateToggle(initialCount);
        adapter.notifyDataSetChanged();
        expanded = !expanded;
      } else {
        expanded = !expanded;
        updateToggle(courses.size());
        adapter.notifyDataSetChanged();
      }
    }
  };

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 10004:
        // The text and spinner are reset before the reply is examined, so they recover whatever
        // the response turns out to be.
        loadMoreText.setText("加载更多课程");
        progressBar.setVisibility(View.GONE);
        ((BaseActivity) activity).handleResponseWithHandler(msg.obj, handler,
            new BaseActivity.ResponseCallback() {
              @Override
              public void onSuccess(Object data) {
                List<UserInfo> uis = ResponseParser.parseCourseFees(data);
                if (uis.size() > 0) {
                  pageIndex++;
                  container.setVisibility(View.VISIBLE);
                  loadMoreText.setVisibility(View.VISIBLE);
                  appendCourses(uis);
                } else {
                  // An empty page means there is nothing more to load, so the link is hidden and
                  // pageIndex stays where it is.
                  loadMoreText.setVisibility(View.GONE);
                }
              }
            });
        break;
    }
    return false;
  }

  public void onCountChanged(int count) {
  }

  public void appendCourses(List<UserInfo> uis) {
    courses.addAll(uis);
    adapter.setData(courses);
    // On the first page, 5 rows with initialCount 2 fold to 2 rows labelled 展开. With 2 or fewer
    // rows the footer is hidden and all rows show, labelled 收起.
    if (firstLoad) {
      if (courses.size() <= initialCount) {
        footer.setVisibility(View.GONE);
        updateToggle(courses.size());
      } else {
        updateToggle(initialCount);
      }
      firstLoad = !firstLoad;
    } else {
      // Later pages come from a load-more click, so the list is forced open to every row. For
      // example, 5 rows plus 3 more gives 8 rows.
      expanded = true;
      updateToggle(courses.size());
    }
    adapter.notifyDataSetChanged();
    // A short page, such as 3 rows when pageSize is 5, is taken as the last one. A full page keeps
    // the link, so the next request may still return an empty page.
    if (uis.size() < pageSize) {
      loadMoreText.setVisibility(View.GONE);
    }
  }

  private void updateToggle(int count) {
    adapter.setCount(count);
    // A count below the loaded total means some rows are hidden, so the control offers to expand.
    if (count < courses.size()) {
      toggleText.setText("展开");
      setToggleIcon(R.drawable.detail_channel_down);
    } else {
      toggleText.setText("收起");
      setToggleIcon(R.drawable.detail_channel_up);
    }
  }

  public void setToggleIcon(int resId) {
    // Bounds are set from the intrinsic size because setCompoundDrawables draws nothing for a
    // drawable without bounds.
    Drawable img = activity.getResources().getDrawable(resId);
    int h = activity.getResources().getDrawable(resId).getIntrinsicHeight();
    int w = activity.getResources().getDrawable(resId).getIntrinsicWidth();
    img.setBounds(0, 0, w, h);
    toggleText.setCompoundDrawables(null, null, img, null);
  }
}
