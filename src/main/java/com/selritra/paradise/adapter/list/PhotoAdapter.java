/*
 * Shows TagItem photos as image cells of one fixed size, given in pixels to the constructor. For
 * each cell, getView applies the shared LayoutParams to the image view, sets a placeholder, tags
 * the view with the item value plus a suffix, and calls displayPlain.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 * 
 */
public class PhotoAdapter extends BaseListAdapter {
  /**
   * Starts empty, so getCount is 0 until setItems swaps in the caller's list by reference.
   */
  private List<TagItem> photos = new ArrayList<TagItem>();
  /**
   * One instance is shared by every cell, so changing it resizes all of them.
   */
  private LinearLayout.LayoutParams layoutParams = null;
  private LayoutInflater inflater;

  public PhotoAdapter(Activity activity, int sizeX, int sizeY) {
    this.inflater = LayoutInflater.from(activity);
    layoutParams = new LinearLayout.LayoutParams(sizeX, sizeY);
  }

  @Override
  public int getCount() {
    return photos.size();
  }

  @Override
  public Object getItem(int position) {
    return photos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TagItem item = photos.get(position);

    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_imageview, parent, false);
      holder.imageView = (ZXHImageView) convertView.findViewById(R.id.imgv_logo);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Applied on every bind so each cell, new or recycled, has the fixed size before its image is
    // set.
    holder.imageView.setLayoutParams(layoutParams);
    holder.imageView.setImageResource(R.drawable.ic_nopic);
    holder.imageView.setTag(item.getValue() + "!photo");
    holder.imageView.displayPlain(null);

    return convertView;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setItems(Object items) {
    this.photos = (List<TagItem>) items;
  }

  protected class ViewHolder {
    private ZXHImageView imageView;
  }
}
