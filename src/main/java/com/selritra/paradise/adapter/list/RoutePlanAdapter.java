/*
 * Shows a single route result from the Baidu map search library as one row with its number, tip
 * text, estimated time and total distance. setData stores the route. getCount returns 1 when a
 * route is set and 0 when it is null, so getView runs only when a route is present.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.MKRoute;
import com.selritra.paradise.R;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.TimeUtil;

public class RoutePlanAdapter extends BaseListAdapter {
	private MKRoute route = null;
	private LayoutInflater inflater;

	public RoutePlanAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, after setData(null) the list is empty.
		return route == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return route;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(Object data) {
		this.route = (MKRoute) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoutePlanHolder holder;
		if (convertView == null) {
			holder = new RoutePlanHolder();
			convertView = inflater.inflate(R.layout.list_item_routeplan_result,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.txt_distance);
			holder.numView = (TextView) convertView.findViewById(R.id.txt_num);
			convertView.setTag(holder);
		} else {
			holder = (RoutePlanHolder) convertView.getTag();
		}

		// Rows are numbered from 1.
		holder.numView.setText(String.valueOf(position + 1));
		// Underscores in the tip are shown as hyphens.
		holder.nameView.setText(route.getTip().replaceAll("_", "-"));
		StringBuffer bufferTime = new StringBuffer();
		// Prefixes "约" to the duration formatted by TimeUtil.
		bufferTime.append("约").append(
				TimeUtil.formatDuration(route.getTime()));
		holder.timeView.setText(bufferTime.toString());

		StringBuffer bufferStep = new StringBuffer();
		// The distance in meters is wrapped with a color by StringUtils and rendered through
		// Html.fromHtml. A distance of 1200 shows as "全程1200米" with the number colored.
		bufferStep.append("全程").append(StringUtils.wrapWithColor(String.valueOf(route.getDistance()), "#ff9316")).append("米");
		holder.distanceView.setText(Html.fromHtml(bufferStep.toString()));
		return convertView;
	}

	protected class RoutePlanHolder {
		private TextView nameView;
		private TextView timeView;
		private TextView distanceView;
		private TextView numView;
	}
}
