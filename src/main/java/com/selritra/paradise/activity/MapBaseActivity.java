/*
 * Base activity for screens with a map view: it makes sure the application-wide map manager exists
 * and has been initialised, then adds a title bar whose back button finishes the screen. A
 * subclass registers its MapView with setMapView. The pause, resume, destroy, save and restore
 * callbacks then forward to that view, doing nothing while none is set.
 */
package com.selritra.paradise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.selritra.paradise.R;
import com.selritra.paradise.constants.ZXHApplication;

/**
 * 包含地图视图的基类
 * 
 */
public class MapBaseActivity extends BaseActivity {
	private ImageButton backButton;
	private TextView titleView;
	private MapView mapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ZXHApplication app = (ZXHApplication) this.getApplication();
		// The manager lives on the application object and is created once; it is set up before
		// super.onCreate so it exists before this or a subclass inflates any layout.
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(getApplicationContext());
			app.mapManager.init(new ZXHApplication.MapErrorListener());
		}
		super.onCreate(savedInstanceState);

		inflateTopLayout(R.layout.include_map_top);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.requestFocus();
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		// backClickListener is declared further down, but field initializers run before onCreate,
		// so it is already set here.
		backButton.setOnClickListener(backClickListener);
	}
	
	/**
	 * 获取MapView以进行Activity管理
	 */
	public MapView getMapView() {
		return mapView;
	}

	/**
	 * 设置每个Activity的默认MapView，供onPause等处理使用
	 */
	public void setMapView(MapView mapView) {
		// Register the view here for the lifecycle forwarding below to reach it.
		this.mapView = mapView;
	}
	
	/**
	 * 设置标题文本
	 * 
	 * @param titleStr
	 */
	public void setTitleText(String titleStr) {
		if (titleView != null) {
			titleView.setText(titleStr);
		}
	}

	@Override
	public void setTitle(int res) {
		titleView.setText(getString(res));
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back finishes the activity directly rather than calling onBackPressed.
			finish();
		}
	};

	@Override
	protected void onPause() {
		if (mapView != null) {
			// The map view is paused before the superclass; on resume the map view is also handled
			// first.
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.destroy();
		}
		// Cleared after destroy so a later lifecycle call does not reach a destroyed view.
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}
}
