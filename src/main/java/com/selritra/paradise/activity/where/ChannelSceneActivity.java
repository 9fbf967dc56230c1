/*
 * Shows the pictures of a ContentBundle, passed as the "channel" extra, in a grid of square items.
 * Tapping a picture opens a full-screen viewer at that picture. All data comes from the intent, so
 * the content is shown right after setup, and loadData does nothing.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.activity.common.PicScanScaleActivity;
import com.selritra.paradise.adapter.list.PhotoAdapter;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.view.GridViewForScrollView;

import java.util.ArrayList;

public class ChannelSceneActivity extends LoadingBaseActivity implements
		View.OnClickListener {
	
	private GridViewForScrollView sceneGrid;
	public final String TAG2 = ChannelSceneActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.channel_scene_pic_layout);
		initView();
		
		showContent();
	}

	private void initView() {

		setTitleText("");
		// 返回键
		findViewById(R.id.imgbtn_goback).setOnClickListener(this);

		sceneGrid = (GridViewForScrollView) findViewById(R.id.scene_gridView);

		// This makes three equal columns with four dim_10 gaps: two at the edges and two between
		// the columns. On a 1080-pixel screen with a 30-pixel gap, (1080 - 4*30) / 3 = 320 pixels
		// per item, used for both width and height.
		int itemWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.dim_10) * (3 + 1)) / 3;
		
		PhotoAdapter adapter = new PhotoAdapter(this, itemWidth, itemWidth);
		sceneGrid.setAdapter(adapter);

		final ContentBundle channel = (ContentBundle) getIntent().getSerializableExtra("channel");

		adapter.setItems(channel.getEntries());
		adapter.notifyDataSetChanged();

		sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				Intent intent = new Intent(ChannelSceneActivity.this, PicScanScaleActivity.class);

				// The whole entry list is sent along with the tapped index. getEntries has to
				// return an ArrayList at runtime, or this cast throws.
				intent.putExtra("files", (ArrayList<?>)channel.getEntries());
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			// The button is routed through onBackPressed, so it behaves the same as the system
			// back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void loadData() {}

}
