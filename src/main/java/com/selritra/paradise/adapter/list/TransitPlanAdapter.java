/*
 * Shows each plan in a transit route result as a numbered row with the plan's content, its stop
 * count, the estimated time and a walking distance. setData must be called with a non-null result
 * before the list is shown, since getCount reads it directly.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.selritra.paradise.R;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.TimeUtil;

public class TransitPlanAdapter extends BaseListAdapter {
	// 交通信息结构
	private MKTransitRouteResult result = null;
	private LayoutInflater inflater;

	public TransitPlanAdapter(Activity context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return result.getNumPlan();
	}

	@Override
	public Object getItem(int position) {
		return result.getPlan(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(Object data) {
		this.result = (MKTransitRouteResult) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransitPlanHolder holder;
		final MKTransitRoutePlan plan = result.getPlan(position);
		if (convertView == null) {
			holder = new TransitPlanHolder();
			convertView = inflater.inflate(R.layout.list_item_routeplan_result,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.planCountView = (TextView) convertView
					.findViewById(R.id.txt_planCount);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.txt_distance);
			holder.numView = (TextView) convertView.findViewById(R.id.txt_num);
			// Made visible only when a row is first inflated, because the shared row layout is
			// also used by RoutePlanAdapter. Recycled rows keep that state.
			holder.planCountView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (TransitPlanHolder) convertView.getTag();
		}

		holder.numView.setText(String.valueOf(position + 1));
		// Underscores in the content are shown as hyphens.
		holder.nameView.setText(plan.getContent().replaceAll("_", "-"));

		// Sums the via stops over all lines. Lines with 3 and 5 via stops give "乘车8站" with the 8
		// colored.
		int nStations = 0; // 公交站数
		for (int i = 0; i < plan.getNumLines(); i++) { // 计算公交站数
			nStations += plan.getLine(i).getNumViaStops();
		}
		StringBuffer bufferItem = new StringBuffer();
		bufferItem.append("乘车")
				.append(StringUtils.wrapWithColor(String.valueOf(nStations), "#ff9316"))
				.append("站");
		holder.planCountView.setText(Html.fromHtml(bufferItem.toString()));
		StringBuffer bufferTime = new StringBuffer();
		bufferTime.append("约").append(
				TimeUtil.formatDuration(plan.getTime()));
		holder.timeView.setText(bufferTime.toString());
		
		StringBuffer bufferStep = new StringBuffer();
		int nSteps = 0; // 步行距离
		// Sums the distance of each route segment in the plan. Segments of 200 and 350 give
		// "步行550米".
		for (int i = 0; i < plan.getNumRoute(); i++) { // 计算步行距离
			nSteps += plan.getRoute(i).getDistance();
		}
		bufferStep.append("步行").append(StringUtils.wrapWithColor(String.valueOf(nSteps), "#ff9316")).append("米");
		holder.distanceView.setText(Html.fromHtml(bufferStep.toString()));
		return convertView;
	}

	protected class TransitPlanHolder {
		private TextView nameView;
		private TextView timeView;
		private TextView planCountView;
		private TextView distanceView;
		private TextView numView;
	}
}
