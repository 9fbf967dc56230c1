/*
 * Feeds a photo grid with at most the first three TagItem images of a list. The constructor
 * computes one shared LayoutParams: a third of the screen width minus a fixed dimension margin,
 * and two-thirds of that as the height. getView applies those params to every cell, sets a
 * placeholder image, tags the image view with the photo value, and then calls displayAbsolute.
 */
package com.selritra.paradise.adapter.clan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.ZXHImageView;

import java.util.List;

public class ClanPhotoGridAdapter extends BaseAdapter {

	private List<TagItem> photos;
	private Context context;
	private LinearLayout.LayoutParams itemParams = null;
	
	public ClanPhotoGridAdapter(Context context, List<TagItem> photos) {
		this.context = context;
		this.photos = photos;
		// 根据屏幕宽度算出每个选项的宽度是多少
		int width = context.getResources().getDisplayMetrics().widthPixels
				- context.getResources().getDimensionPixelSize(R.dimen.dim_60);
		// Example: if dim_60 resolves to 60 pixels on a 1080-pixel-wide screen, the width is (1080
		// - 60) / 3 = 340 and the height is 2 * 340 / 3 = 226 after integer division.
		width /= 3;
		int height = 2 * width / 3;
		itemParams = new LinearLayout.LayoutParams(width, height);
	}
	
	@Override
	public int getCount() {
		int size = photos.size();
		// The count is capped at three, so only the first three photos ever appear even when the
		// list is longer, and getPhoto is only asked for positions 0 to 2.
		if (size > 3) {
			size = 3;
		}
		return size;
	}

	@Override
	public Object getItem(int item) {
		return getPhoto(item);
	}

	public TagItem getPhoto(int item) {
		return photos.get(item);
	}
	
	@Override
	public long getItemId(int item) {
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_topic_photo, null);
			holder.image = (ZXHImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		holder.image.setLayoutParams(itemParams);
		// The placeholder is set on every bind, so a recycled cell is reset before it is tagged
		// with the new photo.
		holder.image.setImageResource(R.drawable.default_image_table);
		// A value containing the file-server prefix gets "!small" appended before it becomes the
		// tag; any other value is tagged unchanged.
		if (getPhoto(position).getValue().contains("http://zxhfileserver.qiniudn.com/")) {
			holder.image.setTag(getPhoto(position).getValue()+"!small");
		}else{
			holder.image.setTag(getPhoto(position).getValue());
		}
		holder.image.displayAbsolute(null);
		return convertView;
	}

	static class PhotoViewHolder {
		ZXHImageView image;
	}
}
