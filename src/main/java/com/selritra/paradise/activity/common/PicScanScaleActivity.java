/*
 * Shows images full screen in a swipeable pager, either a list of TagItem from the "files" extra
 * or a single "local_path" image when no list is given. onCreate removes the title bar and hides
 * the base top bar, then calls initViews before initData, because initData writes into the views
 * initViews finds. With a list, a counter text tracks which page is visible.
 */
package com.selritra.paradise.activity.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.common.ViewScanScaleAdapter;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.ZXHImageViewPager;

import java.util.ArrayList;
import java.util.List;

public class PicScanScaleActivity extends BaseActivity{

	private final String TAG = PicScanScaleActivity.class.getSimpleName();
	
	private ZXHImageViewPager viewPager;
	private TextView pageCountView;
	private ViewScanScaleAdapter adapter;
	private List<TagItem> files;
	private String localPath;
	private int index;

	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题栏,全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_scan_scale_view_layout);
		getTopLayout().setVisibility(View.GONE);
		initViews();
		initData();
	}

	public void initViews(){
		viewPager = (ZXHImageViewPager)findViewById(R.id.myViewPager);
		pageCountView = (TextView)findViewById(R.id.tv_pager_count);
	}

	@SuppressWarnings("unchecked")
	public void initData(){
		files = (ArrayList<TagItem>) this.getIntent().getSerializableExtra("files");
		localPath = getIntent().getStringExtra("local_path");
		index = getIntent().getIntExtra("index", 0);
		// Without a list the counter is blank, the adapter gets only the path, and no page
		// listener is attached.
		if(files == null){
			pageCountView.setText("");
			adapter = new ViewScanScaleAdapter(this, localPath);
			viewPager.setAdapter(adapter);
		}else{
			// The counter is one-based: index 2 in a list of 5 shows "3/5". A missing index extra
			// defaults to 0.
			pageCountView.setText((index+1)+"/"+files.size());
			adapter = new ViewScanScaleAdapter(this, files);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(index);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// arg0 is the zero-based selected page, so swipes keep the same one-based
					// "n/total" format.
					pageCountView.setText((arg0+1)+"/"+files.size());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
		}

	}
}
