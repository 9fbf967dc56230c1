/*
 * Bound service that runs common requests on RequestExecutor and uploads the files of one moment
 * as a chain. For each file it asks the server for an upload token, uploads the file with that
 * token, and on success moves on to the next file. The steps pass through handler messages 1, 3
 * and 5 and the EventBus callbacks below. They share pendingFiles and pendingUpload, so only one
 * moment upload runs at a time, and a new uploadFile call replaces both. EventBus registration
 * starts at the first bind and ends in onDestroy.
 */
package com.selritra.paradise.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.UploadInfo;
import com.selritra.paradise.model.UploadMomentInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.network.EventRequestThread;
import com.selritra.paradise.network.RequestExecutor;
import com.selritra.paradise.util.QiniuUploader;
import com.selritra.paradise.util.ResponseDispatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AppService extends Service {
    private static final String TAG = AppService.class.getSimpleName()+":";

    private final IBinder binder = new LocalBinder();
    private Context context;
    private List<UploadInfo> pendingFiles = new ArrayList<>();
    private HttpRequest uptokenRequest;
    private UploadMomentInfo pendingUpload;
    /**
     * Created without a Looper, this handler uses the looper of the thread that creates the
     * service, so each upload step runs there in the order it was posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UploadInfo uploadInfo = (UploadInfo) msg.obj;
            switch (msg.what) {
                // Step 1: the token request is sent as a common request inside an
                // UploadeTokenEvent carrying the UploadInfo, so the reply handled in onEvent can
                // be matched to its file.
                case 1:
                    uptokenRequest = new HttpRequest();
                    uptokenRequest.setMethod("uptoken");
                    AppServiceManager.Command cmd = new AppServiceManager.Command("cmd_common_request", new AppEvent.UploadeTokenEvent(uploadInfo, uptokenRequest));
                    AppServiceManager.getInstance(context).send(cmd);
                    break;
                // Step 3: uploading starts in the QiniuUploader constructor; no reference to it is
                // kept here.
                case 3:
                    new QiniuUploader(uploadInfo);
                    break;
                // Step 5: all files are done, so the finished moment, with each file's url now
                // set, is posted to EventBus.
                case 5:
                    AppEvent.SucUploadMomentEvent event = new AppEvent.SucUploadMomentEvent(pendingUpload);
                    EventBus.getDefault().post(event);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // context is first set here, and step 1 of the handler needs it, so an upload must not
        // start before a bind.
        this.context = this;
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void runCommonRequest(BaseEvent event) {
        EventRequestThread command = new EventRequestThread(event);
        RequestExecutor.getInstance().execute(command);
    }

    public class LocalBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }

    public void uploadFile(UploadMomentInfo uploadMomentInfo) {
        this.pendingUpload = uploadMomentInfo;
        // Copies the list, so removing files as they finish leaves the moment's own uploadInfos
        // intact.
        this.pendingFiles = new ArrayList<>(uploadMomentInfo.uploadInfos);
        uploadNextFile();
    }

    private void uploadNextFile() {
        // Takes the last file, so files upload in reverse order: for [A, B, C], C goes first, then
        // B, then A.
        UploadInfo uploadInfo = pendingFiles.remove(pendingFiles.size() - 1);
        handler.sendMessage(handler.obtainMessage(1, uploadInfo));
    }


    /**
     * EventBus calls this for each UploadeTokenEvent. On success, the token and "valid_date" are
     * written into the UploadInfo, the latter as its fileName, before step 3.
     */
    public void onEvent(final AppEvent.UploadeTokenEvent event) {
        ResponseDispatcher.dispatchResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                ApiResponse apiResponse = (ApiResponse) response;
                // A missing value becomes an empty string rather than the text "null" that
                // String.valueOf would give.
                String uptoken = String.valueOf(apiResponse.getValueByPath("uptoken") == null ? "" : apiResponse.getValueByPath("uptoken"));
                String valid_date = String.valueOf(apiResponse.getValueByPath("valid_date") == null ? "" : apiResponse.getValueByPath("valid_date"));
                event.getUploadInfo().token = uptoken;
                event.getUploadInfo().fileName = valid_date;
                handler.sendMessage(handler.obtainMessage(3, event.getUploadInfo()));
            }
        });
    }

    public void onEvent(final AppEvent.SucUploadFileEvent event) {
        UploadInfo upInfo = event.getUploadInfo();
        upInfo.url = event.getResponse().optString("key");
        // Each finished file stores its "key" as url. When no files remain, step 5 reports the
        // whole moment; otherwise the next file starts.
        if (pendingFiles.size() == 0) {
            handler.sendEmptyMessage(5);
        } else {
            uploadNextFile();
        }
    }
}
