/*
 * Turns a list of AdInfo records into rows of list_item_recommend_topic, setting only the ad
 * title. Rows are inflated without a parent and reused through a holder kept in the view tag. The
 * list is given to the constructor, and getCount reads its size directly, so it must be non-null.
 */
package com.selritra.paradise.adapter.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.AdInfo;

import java.util.List;

public class RecommendTopicAdapter extends BaseAdapter{

	Context context;
	List<AdInfo> items;
	
	/**
	 * getItem delegates to getAdInfo, so both throw IndexOutOfBoundsException for a position
	 * outside the list.
	 */
	@Override
	public Object getItem(int position) {
		return getAdInfo(position);
	}

	public RecommendTopicAdapter(Context context, List<AdInfo> items) {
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
		RecommendTopicHolder holder;
		if (convertView == null) {
			holder = new RecommendTopicHolder();
			convertView = View.inflate(context, R.layout.list_item_recommend_topic, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_topic_ad_title);
			holder.type = (TextView) convertView.findViewById(R.id.tv_topic_ad_type);
			convertView.setTag(holder);
		} else {
			holder = (RecommendTopicHolder) convertView.getTag();
		}
		// The title is the only text set on each bind, read through getAdInfo for this position.
		holder.title.setText(getAdInfo(position).getAdTitle());
		return convertView;
	}

	/**
	 * A static holder for the two views looked up when a row is inflated.
	 */
	static class RecommendTopicHolder {
		TextView title;
		TextView type;
	}
}
