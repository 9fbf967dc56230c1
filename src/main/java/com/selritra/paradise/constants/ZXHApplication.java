/*
 * On start, the application records itself as the shared instance, gives HttpRequest the package
 * name as its app id, and sets up the image loader so image URLs go through UrlUtils.toServer.
 * Screens push themselves with addActivity; finishTopActivity pops one, and exitApp finishes them
 * all before it kills the process. startLocation builds one Baidu LocationClient on first use.
 * Each fix is saved into the static city, street and address fields and into LocationUtils, then
 * broadcast, then shown in the reloadLocation view when one is attached.
 */
package com.selritra.paradise.constants;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.selritra.paradise.model.Category;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UrlUtils;
import com.selritra.paradise.view.ZXHReloadLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 应用入口：保存全局数据，管理打开的界面，负责百度定位
 */
public class ZXHApplication extends Application {

	private static final String TAG = ZXHApplication.class.getSimpleName();

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static ZXHApplication instance;

	/** 年级配置：类型id -> 年级（含班级标签） */
	public static Map<String, Category> stores = new LinkedHashMap<String, Category>();

	/** 主界面是否已启动过（登录、注册完成后据此决定返回还是打开主界面） */
	public static boolean initialized = false;

	/** 最近一次定位到的城市、街道、地址 */
	public static String city;
	public static String street;
	public static String address;

	/** 百度地图管理器，首次使用地图时创建 */
	public BMapManager mapManager;

	/** 显示当前地址的控件，定位时更新 */
	public ZXHReloadLocation reloadLocation;

	private LocationClient locationClient;

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ZXHApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HttpRequest.appId = getPackageName();
		// 图片地址中的应用域名指向服务器地址设置
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
				return super.getStreamFromNetwork(UrlUtils.toServer(imageUri), extra);
			}
		}).build());
	}

	/**
	 * Only finishTopActivity and exitApp take activities off this stack.
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束栈顶的界面
	 */
	public void finishTopActivity() {
		// On an empty stack this does nothing.
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	public boolean isActivityStackEmpty() {
		return activityStack.isEmpty();
	}

	/**
	 * 结束所有界面并退出进程
	 */
	public void exitApp(int code) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
		if (locationClient != null) {
			locationClient.stop();
		}
		// The process ends here, after the activities are finished and the location client has
		// stopped.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 开始定位，结果见 LocationListener
	 */
	public void startLocation() {
		// The client and its listener are built once, so repeated calls reuse them instead of
		// registering more listeners; the client asks for GPS and bd09ll coordinates.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(new LocationListener());
		}
		if (reloadLocation != null) {
			reloadLocation.showLoading();
		}
		locationClient.start();
	}

	/**
	 * 保存定位结果
	 */
	public void saveLocation(BDLocation location) {
		city = location.getCity();
		street = location.getStreet();
		address = location.getAddrStr();
		LocationUtils.saveLocation(this, location);
	}

	/**
	 * 定位成功时保存位置：所在城市与当前选择的城市相同则广播"loaction.complete"，不同则广播
	 * "change.loaction.complete"（带location）询问是否切换城市。定位失败时恢复上一次的位置。
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is stopped on the first callback, before the result is handled.
			locationClient.stop();
			// Only GPS and network fixes count as success; every other location type takes the
			// restore branch.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				saveLocation(location);
				// The check runs after saveLocation has stored the new fix, so it reads whatever
				// city LocationUtils holds at that point.
				if (LocationUtils.getCity(ZXHApplication.this).equals(location.getCity())) {
					sendBroadcast(new Intent("loaction.complete"));
				} else {
					Intent intent = new Intent("change.loaction.complete");
					intent.putExtra("location", location);
					sendBroadcast(intent);
				}
			} else {
				LogUtil.error(TAG, "定位失败：" + location.getLocType());
				LocationUtils.restoreLastLocation(ZXHApplication.this);
				// A failure also sends loaction.complete, so receivers hear back after either
				// outcome.
				sendBroadcast(new Intent("loaction.complete"));
			}
			// The view is refreshed in both branches with the address that LocationUtils now
			// holds.
			if (reloadLocation != null) {
				reloadLocation.showAddress(LocationUtils.getAddress(ZXHApplication.this));
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			LogUtil.info(TAG, "onReceivePoi:" + location.getAddrStr());
		}
	}

	/**
	 * 地图引擎的网络与授权错误提示
	 */
	public static class MapErrorListener implements MKGeneralListener {

		/** 百度地图 MKEvent.ERROR_NETWORK_CONNECT */
		private static final int ERROR_NETWORK_CONNECT = 2;
		/** 百度地图 MKEvent.ERROR_PERMISSION_DENIED */
		private static final int ERROR_PERMISSION_DENIED = 300;

		@Override
		public void onGetNetworkState(int error) {
			// Only the network-connect code shows a toast; any other code is ignored.
			if (error == ERROR_NETWORK_CONNECT) {
				ToastUtil.showNetworkError(getInstance());
			}
		}

		@Override
		public void onGetPermissionState(int error) {
			// Only the permission-denied code is logged.
			if (error == ERROR_PERMISSION_DENIED) {
				LogUtil.error(TAG, "百度地图授权失败：" + error);
			}
		}
	}
}
