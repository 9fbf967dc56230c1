/*
 * Shows a short list of exhibits for a channel and city, plus a link to the full list. The
 * constructor hides the container, wires the adapter and the ll_exhibit click, then sends one
 * exhibit_list request. The reply comes back as code 10028 in handleMessage. A non-empty parse is
 * appended and reveals the container. An empty one keeps the container hidden unless rows were
 * already shown. Clicking ll_exhibit opens ExhibitListActivity with the channel id and a fixed
 * title.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.where.ExhibitListActivity;
import com.selritra.paradise.adapter.list.ExhibitAdapter;
import com.selritra.paradise.model.OrderRecipient;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ExhibitListPresenter implements Handler.Callback, View.OnClickListener {

  private ExhibitAdapter adapter;
  private List<OrderRecipient> exhibits = new ArrayList<>();
  private LinearLayout container;
  private ListViewForScrollView listView;
  private Activity activity;
  private Handler handler;
  protected int pageIndex = 0;
  private int pageSize = 2;
  private String channelId;

  public ExhibitListPresenter(Activity activity, String channelId) {
    this.activity = activity;
    this.channelId = channelId;
    handler = new Handler(this);
    listView = (ListViewForScrollView) activity.findViewById(R.id.listView_paty);
    container = (LinearLayout) activity.findViewById(R.id.include_paty_listview);
    // The container stays hidden until a reply brings rows, so an empty or failed load leaves no
    // blank section on screen.
    container.setVisibility(View.GONE);
    activity.findViewById(R.id.ll_exhibit).setOnClickListener(this);
    adapter = new ExhibitAdapter(activity);
    adapter.setItems(exhibits);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View bar, int arg2, long arg3) {}

    });
    loadExhibits(channelId);
  }

  private void loadExhibits(String channelId) {
    HttpRequest request = new HttpRequest();
    request.setMethod("exhibit_list");
    request.addChild(new Node("channel_id", channelId));
    // The city is read each time the request is built.
    request.addChild(new Node("city", LocationUtils.getCity(activity)));
    request.addChild(new Node("get_num", pageSize));
    // With pageIndex at 0 the offset is 0, so this asks for the first pageSize (2) exhibits.
    request.setByPath("start_num", new Node("start_num", pageIndex * pageSize));
    RequestSender.send(10028, request, handler);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 10028:
        ((BaseActivity) activity).handleResponseWithHandler(msg.obj, handler,
            new BaseActivity.ResponseCallback() {
              @Override
              public void onSuccess(Object data) {
                List<OrderRecipient> activities = ResponseParser.parseExhibits(data);
                if (activities.size() > 0) {
                  // The adapter was given this same exhibits list, so appending to it and
                  // notifying is enough to refresh the rows.
                  appendExhibits(activities);
                } else {
                  hideIfEmpty();
                }
              }
            });
        break;
    }
    return false;
  }

  public void appendExhibits(List<OrderRecipient> activitys) {
    container.setVisibility(View.VISIBLE);
    exhibits.addAll(activitys);
    adapter.notifyDataSetChanged();
  }

  public void hideIfEmpty() {
    // This only hides the container when nothing was ever appended, so an empty reply never
    // removes rows already shown.
    if (exhibits.size() == 0) {
      container.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_exhibit:
        Intent intent = new Intent(activity, ExhibitListActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("title", "全部活动");
        activity.startActivity(intent);
        break;
    }
  }
}
