/*
 * Shows a horizontal strip of photo thumbnails and opens a full-screen viewer with the tapped
 * index. setItemSize must run before showPhotos, because the adapter and strip height are built
 * from the stored size; with the defaults of 0 the strip gets height 0. A tap passes the whole
 * list and the position to PicScanScaleActivity.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.common.PicScanScaleActivity;
import com.selritra.paradise.adapter.list.PhotoAdapter;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class PhotoStripPanel {
	
	private Activity activity;
	private PhotoAdapter adapter = null;
	private HorizontalListView photoList;
	private LinearLayout guideLayout;
	private List<TagItem> photos;

	private int itemWidth = 0;
	private int itemHeight = 0;
	
	public PhotoStripPanel(Activity activity){
		this.activity = activity;
		photoList = (HorizontalListView)activity.findViewById(R.id.lv_photos);
		guideLayout = (LinearLayout)activity.findViewById(R.id.llyt_guide);
	}
	
	public void onPageSelected(int position){
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {

			Intent intent = new Intent(activity, PicScanScaleActivity.class);
			// The cast requires the list given to showPhotos to be an ArrayList.
			intent.putExtra("files", (ArrayList<TagItem>)photos);
			intent.putExtra("index", position);
			activity.startActivity(intent);
		}
	};

	public void setItemSize(int w, int h){
		this.itemWidth = w;
		this.itemHeight = h;
	}
	
	public void showPhotos(List<TagItem> photos){
		// A null or empty list leaves the strip and the stored photos unchanged.
		if(photos == null || photos.size() <= 0){
			return;
		}
		this.photos = photos;
		
		adapter = new PhotoAdapter(activity, itemWidth, itemHeight);

		// The strip's parent must be a RelativeLayout for this cast to hold.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)photoList.getLayoutParams();
		
		params.height = itemHeight;
		photoList.setLayoutParams(params);
		
		// A new adapter is created on every call and the items are set after it is attached.
		photoList.setAdapter(adapter);
		adapter.setItems(this.photos);
		
		photoList.setOnItemClickListener(itemClickListener);
		
		this.photos.size();
	}
}
