/*
 * Shows a horizontal strip of photo thumbnails and opens a full-screen viewer at the tapped photo.
 * Callers set the thumbnail size with setThumbSize, then pass the photos to setPhotos. setPhotos
 * builds the adapter and attaches the click listener.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.common.PicScanScaleActivity;
import com.selritra.paradise.adapter.list.PhotoAdapter;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryPresenter {

  private Activity activity;
  private HorizontalListView photoListView;
  private LinearLayout guideLayout;
  private PhotoAdapter adapter = null;
  private int thumbWidth = 0;
  private int thumbHeight = 0;
  private List<TagItem> photos;

  public PhotoGalleryPresenter(Activity act) {
    activity = act;
    photoListView = (HorizontalListView) activity.findViewById(R.id.lv_photos);
    guideLayout = (LinearLayout) activity.findViewById(R.id.llyt_guide);
  }

  public void onPageSelected(int index) {
  }

  public void setThumbSize(int w, int h) {
    thumbWidth = w;
    thumbHeight = h;
  }

  /**
   * A null or empty list is ignored and any earlier photos stay. The adapter reads the thumbnail
   * size only here, so setThumbSize must be called first.
   */
  public void setPhotos(List<TagItem> photos) {
    if (photos != null && photos.size() > 0) {
      this.photos = photos;
      adapter = new PhotoAdapter(activity, thumbWidth, thumbHeight);
      photoListView.attachAdapter(adapter);
      adapter.setItems(this.photos);
      photoListView.setOnItemClickListener(itemClickListener);
      this.photos.size();
    }
  }

  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      Intent intent = new Intent(activity, PicScanScaleActivity.class);
      // The whole list and the tapped position go to PicScanScaleActivity. The cast requires
      // photos to be an ArrayList at runtime.
      intent.putExtra("files", (ArrayList<TagItem>) photos);
      intent.putExtra("index", position);
      activity.startActivity(intent);
    };
  };
}
