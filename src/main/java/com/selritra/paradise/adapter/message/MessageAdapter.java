/*
 * Lists messages with a divider row placed once before the first message whose flag is 1. The
 * divider is a MessageInfo with flag -1, inserted into the caller's own list when the adapter is
 * built. The two view types keep divider views and message views from being recycled into each
 * other.
 */
package com.selritra.paradise.adapter.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageInfo> items;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MessageAdapter(Context context, List<MessageInfo> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;

		this.context = context;

		insertDivider();
	}

	/**
	 * Example: flags [0, 0, 1, 1] become [0, 0, -1, 1, 1], a count of 5, and with no flag-1
	 * message nothing is inserted. The loop stops right after the insert, so the fixed bound l
	 * never goes stale.
	 */
	private void insertDivider() {
		MessageInfo item = new MessageInfo();
		item.setMsgFlag(-1);

		int l = items.size();
		for (int i = 0; i < l; i++) {

			if (items.get(i).getMsgFlag() == 1) {
				items.add(i, item);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public MessageInfo getMessage(int position) {
		return (items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// the divider row is not selectable
		return getMessage(position).getMsgFlag() != -1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the divider and type 1 a message, matching the two view types declared below.
		return getMessage(position).getMsgFlag() == -1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo item = getMessage(position);
		// Divider views carry no holder and no data, so a recycled one is returned as it is.
		if (item.getMsgFlag() == -1) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_message_divide_view, null);
			}
		} else {
			MessageHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_message,
						null);

				holder = new MessageHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.content);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);

				convertView.setTag(holder);
			} else {
				holder = (MessageHolder) convertView.getTag();
			}

			holder.titleView.setText(item.getMsgTitle());
			// Flag-1 messages show no icon; every other message gets the new-message icon on the
			// left.
			if(item.getMsgFlag() == 1){
				holder.titleView.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable= context.getResources().getDrawable(R.drawable.new_message);   
				// setCompoundDrawables draws only within the drawable's bounds, so they are set
				// from its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.titleView.setCompoundDrawables(drawable, null, null, null); //设置左图标
			}
			holder.contentView.setText(item.getMsgContent());
			holder.dateView.setText(item.getPushDate());
		}

		return convertView;
	}

	private class MessageHolder {
		TextView titleView;
		TextView contentView;
		TextView dateView;
	}

}
