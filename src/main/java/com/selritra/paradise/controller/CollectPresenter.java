/*
 * Sends add-favourite and remove-favourite requests, then turns the replies into toasts and a stat
 * report. addCollect and cancelCollect build the same collect_modify request. They differ only in
 * state (1 to add, 2 to remove) and in the reply code (10005 or 10006) passed to
 * RequestSender.send. handleMessage routes those codes through ResponseDispatcher. On success it
 * reports a favourite stat labelled with the action and shows a confirmation toast. Codes 1 and
 * 5003 show the message text, and 5001 shows the generic request error.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.util.ResponseDispatcher;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;

import java.util.HashMap;
import java.util.Map;

public class CollectPresenter implements Handler.Callback {

  private Activity activity;
  private Handler handler;

  /**
   * Handler(this) binds to the calling thread's Looper, so construct this on a thread that has
   * one, usually the main thread.
   */
  public CollectPresenter(Activity activity) {
    this.activity = activity;
    this.handler = new Handler(this);
  }

  /**
   * With a caller-supplied handler this presenter is not set as its callback, so replies go to
   * that handler and handleMessage here runs only if the caller forwards them.
   */
  public CollectPresenter(Activity activity, Handler handler) {
    this.activity = activity;
    this.handler = handler;
  }

  /**
   * 添加收藏
   */
  public void addCollect(int objectType, int objectId) {
    HttpRequest request = new HttpRequest();
    request.setMethod("collect_modify");
    request.addChild(new Node("table_type", 2));
    request.addChild(new Node("object_id", objectId));
    request.addChild(new Node("object_type", objectType));
    request.addChild(new Node("state", 1));
    RequestSender.send(10005, request, handler);
  }

  /**
   * 删除收藏
   */
  public void cancelCollect(int objectType, int objectId) {
    HttpRequest request = new HttpRequest();
    request.setMethod("collect_modify");
    request.addChild(new Node("table_type", 2));
    request.addChild(new Node("object_id", objectId));
    request.addChild(new Node("object_type", objectType));
    request.addChild(new Node("state", 2));
    RequestSender.send(10006, request, handler);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
      case 5003:
        ToastUtil.showToast(activity, msg.obj.toString());
        break;
      case 5001:
        ToastUtil.showRequestError(activity);
        break;
      case 10005:
        ResponseDispatcher.dispatchToHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
          @Override
          public void onSuccess(Object data) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("行为", "收藏");
            StatReporter.reportStat(activity, "cmd_stat", "favourite", map, 0);
            ToastUtil.showToast(activity, "收藏成功！");
          }
        });
        break;
      case 10006:
        ResponseDispatcher.dispatchToHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
          @Override
          public void onSuccess(Object data) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("行为", "取消收藏");
            StatReporter.reportStat(activity, "cmd_stat", "favourite", map, 0);
            ToastUtil.showToast(activity, "取消收藏成功！");
          }
        });
        break;
    }
    // Returning false lets the Handler's own handleMessage also run after this callback.
    return false;
  }
}
