/*
 * Splash screen that waits 1.5 seconds after each resume, then opens either the guide screens or
 * the main init screen and finishes itself. The choice compares the installed version code with
 * the one saved in PrefsStore, so the guide appears on a first install and after each upgrade.
 */
package com.selritra.paradise.activity.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.view.ZXHImageView;

public class StartActivity extends BaseActivity {

	private PrefsStore prefs = null;
	private ZXHImageView splashView = null;
	private Handler handler = null;
	private Runnable launchTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned instance is not kept; only the call itself matters here.
		AppServiceManager.getInstance(this);
		inflateContentLayout(R.layout.activity_start);

		splashView = (ZXHImageView) findViewById(R.id.imgv_start);
		splashView.setFlagged(true);
		prefs = PrefsStore.getInstance(this);
		handler = new Handler();
		launchTask = new Runnable() {
			public void run() {

				Intent intent = new Intent();
				int currentVerion = getVersionCode();
				// The saved code defaults to -2 and the installed code falls back to -1, so a
				// first launch always sees a larger current value. For example, installed 7
				// against saved -2 shows the guide and stores 7; on the next launch 7 > 7 is
				// false, so it goes to InitActivity2.
				if(currentVerion>getSavedVersionCode()){
					intent.setClass(StartActivity.this, StartGuideActivity.class);
					prefs.setInt("versionCode", currentVerion);
				}else{
					intent.setClass(StartActivity.this, InitActivity2.class);
				}
				startActivity(intent);
				finish();
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task is posted on every resume and removed on pause, so leaving the splash early
		// cancels the launch and coming back restarts the full delay.
		handler.postDelayed(launchTask, 1500);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(launchTask);
		super.onPause();
	}

	public int getVersionCode(){
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public int getSavedVersionCode(){
		return prefs.getInt("versionCode", -2);
	}

}
