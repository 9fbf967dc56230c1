/*
 * Uploads one local file described by an UploadInfo to Qiniu storage and reports the outcome
 * through EventBus. The constructor starts the upload at once. The progress and cancellation
 * handlers are field initializers, so they already exist when upload() builds the UploadOptions.
 * Progress is written into the shared task object, and cancellation follows the static
 * AppConfig.uploadCancelled flag. On completion the code posts a success event, or sets the task
 * to status 2 and posts an UploadEvent.
 */
package com.selritra.paradise.util;

import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.UploadInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class QiniuUploader {
	
	private final static String TAG = QiniuUploader.class.getSimpleName();
	private UploadManager uploadManager;
	private UploadOptions uploadOptions;
	private UploadInfo task;
	private long lastProgressTime;
	
	
	public QiniuUploader(UploadInfo task) {
		uploadManager = new UploadManager();
		this.task = task;
		upload();
	}
	
	
	 UpProgressHandler progressHandler = new UpProgressHandler() {
        @Override
        public void progress(String s, double v) {
			// lastProgressTime starts at 0, so the first callback always passes; after that,
			// updates are throttled to at most one per 100 ms, and v is stored multiplied by 100.
			if (System.currentTimeMillis() - lastProgressTime > 100 && !AppConfig.uploadCancelled) {
				LogUtil.info(TAG, "UpProgressHandler:" + "s:"+s+":v:"+v);
				lastProgressTime = System.currentTimeMillis();
				task.status = 1;
				task.progress = v * 100;
			}
        }
    };

    UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
			LogUtil.info(TAG, "UpCancellationSignal:"+ "isCancelled" +  AppConfig.uploadCancelled);
			return AppConfig.uploadCancelled;
        }
    };

	
	private void upload() {

		LogUtil.info(TAG, "uploadDataToQiniu Request::" + task.toString());
		uploadOptions = new UploadOptions(null, "images/*", true, progressHandler, cancellationSignal);
			
		String path = task.filePath;
		File file = new File(path);
		if (file.exists()) {
			// The extension keeps its dot, so "a.jpg" gives a key like images/<uuid>.jpg, and a
			// name without a dot gets .png.
			String tempName =  file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".")) : ".png";
			uploadManager.put(
					file,
					"images/"+ UUID.randomUUID().toString()+ tempName,
				    task.token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							LogUtil.info(TAG, "key-->" + key + " info-->" + info +  " response-->" + response);
							switch (info.statusCode) {
							case 200:
							case 201:
								EventBus.getDefault().post(new AppEvent.SucUploadFileEvent(key,task,response));
								break;
							
							// Status -2 posts nothing, so the task keeps whatever the progress
							// handler last set.
							case -2:
								break;
							default:
								task.status = 2;
								EventBus.getDefault().post(new AppEvent.UploadEvent(task));
								break;
							}
						}
					}, uploadOptions);
		} else {
			task.status = 2;
			EventBus.getDefault().post(new AppEvent.UploadEvent(task));
		}
	}
}
