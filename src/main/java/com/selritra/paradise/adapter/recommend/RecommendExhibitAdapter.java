/*
 * Turns a list of AdInfo records into rows of list_item_recommend_exhibit with an image, a title
 * and a message. getView looks up the holder's three views once per inflated row and reads them
 * back from the view tag when the row is recycled. The image falls back to a default drawable
 * unless the ad carries at least one photo.
 */
package com.selritra.paradise.adapter.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.ZXHImageView;

import java.util.List;

public class RecommendExhibitAdapter extends BaseAdapter{

	Context context;
	List<AdInfo> items;
	
	@Override
	public Object getItem(int position) {
		return getAdInfo(position);
	}

	public RecommendExhibitAdapter(Context context, List<AdInfo> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public AdInfo getAdInfo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendExhibitHolder holder;
		if (convertView == null) {
			holder = new RecommendExhibitHolder();
			convertView = View.inflate(context, R.layout.list_item_recommend_exhibit, null);
			holder.image = (ZXHImageView) convertView.findViewById(R.id.iv_msg_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_exhibit_ad_title);
			holder.message = (TextView) convertView.findViewById(R.id.tv_exhibit_ad_msg);
			convertView.setTag(holder);
		} else {
			holder = (RecommendExhibitHolder) convertView.getTag();
		}
		// The default image is set on every bind, so an ad with a null or empty photo list does
		// not show the image left on a recycled row.
		holder.image.setImageResource(R.drawable.default_image_table);
		List<TagItem> list = getAdInfo(position).getListPhoto();
		if (list != null && list.size() > 0) {
			// The first photo's value plus the "!listSmall" suffix goes into the tag, and only
			// then is displayPlain called.
			holder.image.setTag(list.get(0).getValue()+"!listSmall");
			holder.image.displayPlain(null);
		}
		holder.title.setText(getAdInfo(position).getAdTitle());
		holder.message.setText(getAdInfo(position).getAdMsg());
		return convertView;
	}

	/**
	 * A static holder, so it carries no adapter reference; it is stored as the tag of its row.
	 */
	static class RecommendExhibitHolder {
		ZXHImageView image;
		TextView title;
		TextView message;
	}
}
