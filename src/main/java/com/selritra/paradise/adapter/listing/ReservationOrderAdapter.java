/*
 * Lists reservation orders and puts a year line above the first bound order of each year other
 * than the current one. setOrders must be called first, since getCount reads the list.
 * notifyDataSetChanged then records the current year and resets the header bookkeeping that
 * getView fills as rows are bound. Each row also shows a state label and colour from getStateLabel
 * and a type label chosen by capacity.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.OrganInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationOrderAdapter extends BaseAdapter {

	private List<OrganInfo> orders;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * The pattern reads only a leading four-digit year; parse ignores the rest of the date text.
	 */
	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private String currentYear;
	/**
	 * Years that already have a header, used as a set through its keys.
	 */
	private Map<String, String> shownYears = new HashMap<String, String>();
	/**
	 * Cleared together with shownYears in notifyDataSetChanged.
	 */
	private List<Integer> yearHeaderPositions = new ArrayList<Integer>();

	/**
	 * currentYear is set only in notifyDataSetChanged, so that must run before rows are bound.
	 */
	public ReservationOrderAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOrders(List<OrganInfo> orders) {
		this.orders = orders;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderHolder holder;
		if (convertView == null ) {
			holder = new OrderHolder();
			convertView = inflater.inflate(
					R.layout.reservation_order_list_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.orgView = (TextView) convertView.findViewById(R.id.tv_org_name);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.txt_state);
			holder.createTimeView = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.dateLineLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_date_line);
			
			convertView.setTag(holder);

		} else {
			holder = (OrderHolder) convertView.getTag();
		}

		final OrganInfo info = orders.get(position);
		final int state = info.getType();
		final String date = info.getEndTime();

		// The tag holds the row's position, so header visibility follows the position rather than
		// the recycled view.
		holder.dateLineLayout.setTag(position);
		// A row that claimed a header keeps it when it is rebound after scrolling.
		if(yearHeaderPositions.contains(holder.dateLineLayout.getTag())){
			holder.dateLineLayout.setVisibility(View.VISIBLE);
		} else {
			holder.dateLineLayout.setVisibility(View.GONE);
		}
		
		if (date != null) {
			try {
				// Parsing with the year pattern and formatting back yields just the year; text
				// that does not start with four digits throws ParseException and leaves the header
				// state unchanged.
				String year = yearFormat.format(yearFormat.parse(date));
				holder.createTimeView.setText(year + "年订单");
				// Example: when current-year orders come first and earlier-year orders follow, the
				// first earlier-year row bound gets the header and its position is saved, while
				// later rows of that year stay hidden.
				if (!currentYear.equals(year)
						&& !shownYears.containsKey(year)) {
					holder.dateLineLayout.setVisibility(View.VISIBLE);
					yearHeaderPositions.add((Integer) holder.dateLineLayout.getTag());
					shownYears.put(year, year);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		holder.orgView.setText(info.getWebsite());
		holder.nameView.setText(info.getAddress());
		holder.timeView.setText(info.getStartTime());
		holder.addressView.setText(info.getPhone());
		holder.stateView.setText(getStateLabel(state, holder.stateView));
		holder.typeView.setBackgroundResource(R.drawable.reservation_order_type);
		// Capacity 1 and 2 select the two type labels; other values set no text.
		if(info.getCapacity() == 1){
			holder.typeView.setText("校区");
		}else if(info.getCapacity() == 2){
			holder.typeView.setText("课程");
		}

		return convertView;
	}	
	
	@Override
	public void notifyDataSetChanged() {
		// 记录当前年份
		currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Header state is rebuilt from scratch on each refresh, since recorded positions may no
		// longer match the data.
		shownYears.clear();
		yearHeaderPositions.clear();

		super.notifyDataSetChanged();
	}

	/**
	 * Maps states 1 to 7 to labels and sets the matching background on stateView; state 5 changes
	 * no background, and any other value gives an empty label and leaves the background as it was.
	 */
	public static String getStateLabel(int state, TextView stateView) {
		String label = "";
		if (state == 1) {
			label = "确认中";
			stateView
					.setBackgroundResource(R.drawable.reservation_order_state_orange);
		} else if (state == 2) {
			label = "已确认";
			stateView
					.setBackgroundResource(R.drawable.reservation_order_state_red);
		} else if (state == 3) {
			label = "已完成";
			stateView
					.setBackgroundResource(R.drawable.reservation_order_state_green);
		} else if (state == 4) {
			label = "已取消";
			stateView
					.setBackgroundResource(R.drawable.reservation_order_state_gray);
		} else if (state == 5) {
			label = "已删除";
		} else if (state == 6) {
			label = "已评价";
			stateView
					.setBackgroundResource(R.drawable.reservation_order_state_green);
		} else if (state == 7) {
			label = "已上门";
			stateView
					.setBackgroundResource(R.drawable.reservation_order_state_green);
		}
		return label;
	}

	protected class OrderHolder {
		private TextView nameView;
		private TextView orgView;
		private TextView typeView;
		private TextView timeView;
		private TextView addressView;
		private TextView stateView;
		private TextView createTimeView;
		private RelativeLayout dateLineLayout;
	}

}
