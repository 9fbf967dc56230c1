package com.selritra.paradise.util;

import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.UploadInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class QiniuUploader {
	
	private final static String TAG = QiniuUploader.class.getSimpleName();
	private com.c.a.b.h uploadManager;
	private com.c.a.b.i uploadOptions;
	private UploadInfo task;
	private long lastProgressTime;
	
	
	public QiniuUploader(UploadInfo task) {
		uploadManager = new com.c.a.b.h();
		this.task = task;
		upload();
	}
	
	
	 com.c.a.b.g progressHandler = new com.c.a.b.g() {
        @Override
        public void a(String s, double v) {
			if (System.currentTimeMillis() - lastProgressTime > 100 && !AppConfig.loggedIn) {
				LogUtil2.info(TAG, "UpProgressHandler:" + "s:"+s+":v:"+v);
				lastProgressTime = System.currentTimeMillis();
				task.status = 1;
				task.progress = v * 100;
			}
        }
    };

    com.c.a.b.e cancellationSignal = new com.c.a.b.e() {
        @Override
        public boolean a() {
			LogUtil2.info(TAG, "UpCancellationSignal:"+ "isCancelled" +  AppConfig.loggedIn);
			return AppConfig.loggedIn;
        }
    };

	
	private void upload() {

		LogUtil2.info(TAG, "uploadDataToQiniu Request::" + task.toString());
		uploadOptions = new com.c.a.b.i(null, "images/*", true, progressHandler, cancellationSignal);
			
		String path = task.filePath;
		File file = new File(path);
		if (file.exists()) {
			String tempName =  file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".")) : ".png";
			uploadManager.a(
					file,
					"images/"+ UUID.randomUUID().toString()+ tempName,
				    task.token,
					new com.c.a.b.f() {
						@Override
						public void a(String key, com.c.a.a.g info, JSONObject response) {
							LogUtil2.info(TAG, "key-->" + key + " info-->" + info +  " response-->" + response);
							switch (info.a) {
							case 200:
							case 201:
								EventBus.getDefault().post(new AppEvent.SucUploadFileEvent(key,task,response));
								break;
							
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
