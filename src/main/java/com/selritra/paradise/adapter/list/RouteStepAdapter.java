/*
 * Lists a route's steps one per row. Each row is bound into a StepView with the route type, the
 * step's content and whether to draw the connecting line. The route is fixed in the constructor
 * and must not be null, since getCount reads it directly.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKStep;
import com.selritra.paradise.R;
import com.selritra.paradise.view.StepView;

public class RouteStepAdapter extends BaseAdapter {
	private MKRoute route;
	private LayoutInflater inflater;

	public RouteStepAdapter(Activity context, MKRoute route) {
		this.inflater = LayoutInflater.from(context);
		this.route = route;
	}

	@Override
	public int getCount() {
		return route.getNumSteps();
	}

	@Override
	public Object getItem(int position) {
		return route.getStep(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below requires the root of this layout to be a StepView.
			convertView = inflater.inflate(R.layout.list_item_step, parent, false);
		}
		MKStep step = route.getStep(position);
		// The last step draws no connecting line. With 4 steps, positions 0 to 2 show the line and
		// position 3 does not.
		boolean showIndexLine = (position != route.getNumSteps() - 1);
		((StepView) convertView).setStepInfo(route.getRouteType(), step.getContent(),
				showIndexLine);
		return convertView;
	}
}
