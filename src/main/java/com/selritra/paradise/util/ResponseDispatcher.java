/*
 * Routes an API result, which must be an ApiResponse or null, to the UI. dispatchToHandler sends
 * Handler messages and dispatchResponse posts EventBus events. Both call the callback's onSuccess
 * with the original object only when the code is 0.
 */
package com.selritra.paradise.util;

import android.os.Handler;
import android.os.Message;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.net.data.node.ApiResponse;

import de.greenrobot.event.EventBus;

public class ResponseDispatcher {

    /**
     * 通过Handler向UI层发送消息
     * @param result 入参对象
     * @param handler 处理UI层的Handler对象
     * @param callback 发生成功消息后的回调对象
     */
    public static void dispatchToHandler(Object result, Handler handler, BaseActivity.ResponseCallback callback) {
        if (result == null) {
            // A null result becomes empty message 5001, and the callback is not called.
            handler.sendEmptyMessage(5001);
        } else {
            ApiResponse apiResponse = (ApiResponse) result;

            int code = apiResponse.getCode();
            // Code 5003 sends the empty 5003 message first, and then the branch below also sends
            // what 1 for the same code.
            if (code == 5003) {
                handler.sendEmptyMessage(5003);
            }

            if (code != 0 && null != handler) {
                // Error messages use what 1, with the code in arg1 and the server text in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = code;
                msg.obj = apiResponse.getMessage();
                handler.sendMessage(msg);
            } else if (code == 0) {
                callback.onSuccess(result);
            }
        }
    }

    public static void dispatchResponse(Object result, BaseActivity.ResponseCallback callback) {
        if (result == null) {
            // Only null and 5003 post a MessageEvent with a fixed string resource. Every other
            // nonzero code posts a ReqStatusEvent carrying the code, the server message and this
            // class.
            EventBus.getDefault().post(
                    new AppEvent.MessageEvent(ZXHApplication.getInstance().getString(
                            R.string.loading_error)));
        } else {
            ApiResponse apiResponse = (ApiResponse) result;
            int code = apiResponse.getCode();

            if (code == 5003) {
                EventBus.getDefault().post(
                        new AppEvent.MessageEvent(ZXHApplication.getInstance().getString(
                                R.string.request_error)));
            } else if (code == 4004 && !StringUtils.isEmpty(UserPrefs.getTokenId(ZXHApplication.getInstance()))) {
                EventBus.getDefault().post(
                        new AppEvent.ReqStatusEvent(code, apiResponse.getMessage(),
                                ResponseDispatcher.class));
            } else if (code == 50052162) {

                EventBus.getDefault().post(
                        new AppEvent.ReqStatusEvent(code, apiResponse.getMessage(),
                                ResponseDispatcher.class));

            } else if (code != 0) {

                EventBus.getDefault().post(
                        new AppEvent.ReqStatusEvent(code, apiResponse.getMessage(),
                                ResponseDispatcher.class));
            } else {
                callback.onSuccess(result);
            }
        }
    }
}
