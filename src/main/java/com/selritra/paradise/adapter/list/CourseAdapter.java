/*
 * Turns a list of UserInfo records into rows of list_item_course that show the user name and, when
 * it is set, a price. The row count comes from setCount, not from the list given to setData. The
 * caller must therefore keep the count no larger than the list size, or getView indexes past the
 * end of the list.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.UserInfo;

import java.util.List;

public class CourseAdapter extends BaseListAdapter {
	private List<UserInfo> channels = null;
	/**
	 * This is the number of rows reported to the list view. It stays zero until setCount is
	 * called, so no rows appear before then.
	 */
	private int count = 0;
	private LayoutInflater inflater;
	private Context context;

	public CourseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return count;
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
	public void setData(Object data) {
		channels = (List<UserInfo>) data;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo channel = (UserInfo) channels.get(position);
		CourseHolder holder;
		if (convertView == null) {
			holder = new CourseHolder();
			convertView = inflater.inflate(R.layout.list_item_course, parent,
					false);

			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();

		}
		holder.name.setText(channel.getUserName());

		StringBuffer temp = new StringBuffer().append(channel.getHeight())
				.append(context.getString(R.string.text_concern));

		// The price is hidden first so a recycled row never shows the previous record's price. It
		// appears again only for a non-null, non-zero score; a score of 120, for example, shows as
		// ￥120.
		holder.price.setVisibility(View.GONE);
		if (channel.getScore() != null && channel.getScore() != 0) {
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("￥" + channel.getScore());
		}
		return convertView;
	}

	protected class CourseHolder {
		private TextView name, price;

	}

}
