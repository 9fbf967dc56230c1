/*
 * Turns a list of UserInfo search results into rows, each holding an inner ListView of that
 * result's courses fed by a SearchCourseAdapter. The constructor takes the list and a keyword, and
 * setData can replace the list. When a result holds three or more courses, getView builds a
 * CourseListLoader around them with the keyword and makes it the load-more label's click listener.
 * Results with fewer courses get a plain SearchCourseAdapter and no loader.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.controller.CourseListLoader;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelAdapter extends BaseListAdapter {

	private List<UserInfo> channels;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The search keyword, passed on to every CourseListLoader created in getView.
	 */
	private String keyword = "";
	public SearchChannelAdapter(Context context, List<UserInfo> channels, String keyword) {
		this.context = context;
		this.channels = channels;
		this.keyword = keyword;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo channel = channels.get(position);
		SearchChannelHolder holder;
		if (convertView == null) {
			holder = new SearchChannelHolder();
			convertView = inflater.inflate(
					R.layout.fragment_search_complex_channel_item, parent,
					false);
			holder.orgName = (TextView) convertView
					.findViewById(R.id.tv_org_name);
			holder.channelName = (TextView) convertView
					.findViewById(R.id.tv_channel_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.loadMore = (TextView) convertView
					.findViewById(R.id.loadMore);
			holder.courseList = (ListView) convertView
					.findViewById(R.id.myList);
			holder.logo = (ZXHImageView) convertView.findViewById(R.id.imgv_logo);
			holder.authBadge = (ImageView) convertView.findViewById(R.id.imgv_authenticate);
			convertView.setTag(holder);
		} else {
			holder = (SearchChannelHolder) convertView.getTag();
		}
		holder.orgName.setText(channel.getCountry());
		holder.channelName.setText(channel.getUserName());
		
		// Visibility is reset to VISIBLE first because a recycled row may have hidden the address
		// for an earlier result.
		holder.address.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(channel.getLocation().getDetail())) {
			holder.address.setVisibility(View.GONE);
		} else {
			holder.address.setText(channel.getLocation().getDetail());
		}

		// The load-more label starts hidden; the branches below decide whether it appears.
		holder.loadMore.setVisibility(View.GONE);
		
		if (channel.getAge() == 1) {
			holder.authBadge.setVisibility(View.VISIBLE);
		} else {
			holder.authBadge.setVisibility(View.GONE);
		}
		
		// The logo is reset to the placeholder before the new tag is set, so a recycled row starts
		// from the default image rather than an earlier result's logo.
		holder.logo.setImageResource(R.drawable.ic_nopic);
		holder.logo.setTag(channel.getRemark() + "!head");
		holder.logo.displayRounded(null);
		holder.loadMore.setText("全部" + channel.getCount() + "个课程");
	
		// With three or more courses the label is shown, unless the label's own tag is the Integer
		// -1. That tag stays on the recycled view between binds. The loader and its
		// SearchCourseAdapter share the same courses list.
		if (channel.getTags().size() >=  3) {
			holder.loadMore.setVisibility(View.VISIBLE);
			if (holder.loadMore.getTag() != null && -1 == (Integer)holder.loadMore.getTag()){
				holder.loadMore.setVisibility(View.GONE);
			}
			// A new loader and course adapter are built on every bind, so the inner list and the
			// load-more listener always belong to this position.
			CourseListLoader courseListLoader = new CourseListLoader(context, channel.getRealName(), holder.loadMore, keyword);
			courseListLoader.courses = channel.getTags();
			courseListLoader.courseAdapter = new SearchCourseAdapter(context, courseListLoader.courses);
			holder.courseList.setAdapter(courseListLoader.courseAdapter);
			holder.loadMore.setOnClickListener(courseListLoader);
			
		} else {
			holder.loadMore.setVisibility(View.GONE);
			SearchCourseAdapter courseAdapter = new SearchCourseAdapter(context, channel.getTags());
			holder.courseList.setAdapter(courseAdapter);
			
		}
		
		// This check overrides both branches above. When the reported count equals the number of
		// courses already held, for example 5 of 5, there is nothing more to load and the label is
		// hidden.
		if (channel.getCount() == channel.getTags().size()) {
			holder.loadMore.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void setData(Object data) {
		// The cast is to ArrayList, so data must be an ArrayList and not just any List.
		channels = (ArrayList<UserInfo>) data;

	}

	protected class SearchChannelHolder {
		private TextView orgName;
		private TextView channelName, address;
		private TextView loadMore;
		private ListView courseList;
		private ZXHImageView logo;
		private ImageView authBadge;
	}

}
