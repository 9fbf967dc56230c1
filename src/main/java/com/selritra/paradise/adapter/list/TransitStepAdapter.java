/*
 * Lists a transit plan's line rides and route segments in one sequence, each bound into a
 * StepView. The constructor runs buildItems, which sets the order: every line first in its own
 * order, then each route segment inserted at a slot computed from its getIndex. Each item records
 * a "type" (1 for a line, 0 for a route) and an "index" into the plan. getView reads this list to
 * choose the step key and tip for each position.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.selritra.paradise.R;
import com.selritra.paradise.view.StepView;

import java.util.ArrayList;
import java.util.HashMap;

public class TransitStepAdapter extends BaseAdapter {
	private MKTransitRoutePlan plan;
	private LayoutInflater inflater;
	private int lineCount;
	private int routeCount;
	private ArrayList<HashMap<String, Integer>> items;

	public TransitStepAdapter(Activity context, MKTransitRoutePlan plan) {
		this.inflater = LayoutInflater.from(context);
		this.plan = plan;
		this.lineCount = plan.getNumLines();
		this.routeCount = plan.getNumRoute();
		buildItems(plan, lineCount, routeCount);
	}

	@Override
	public int getCount() {
		// Equals the size of the list that buildItems fills.
		return lineCount + routeCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_step, parent,
					false);
		}

		int key = 0;  
		String distance = "";
		// Route entries use step key 2 and the route's tip; line entries use key 0 and the line's
		// tip.
		if (items.get(position).get("type") == 0) {	
			distance = plan.getRoute(items.get(position).get("index"))
					.getTip();
			key = 2;
		} else {
			if (plan.getLine(items.get(position).get("index")).getType() == 0) {
	
			}
			distance = plan.getLine(items.get(position).get("index"))
					.getTip();
			key = 0;
		}
		// The last row draws no connecting line.
		boolean showIndexLine = (position != lineCount + routeCount - 1);
		((StepView) convertView).setStepInfo(key,
				distance, showIndexLine);
		return convertView;
	}

	public void buildItems(MKTransitRoutePlan plan, int lineCount,
			int routeCount) {
		items = new ArrayList<HashMap<String, Integer>>();
		for (int i = 0; i < lineCount; i++) {
			HashMap<String, Integer> item = new HashMap<String, Integer>();
			item.put("index", i);
			item.put("type", 1);
			items.add(item);
		}

		int nums = 0;
		for (int i = 0; i < routeCount; i++) {
			HashMap<String, Integer> item = new HashMap<String, Integer>();
			item.put("index", i);
			item.put("type", 0);
			// The insert slot is getIndex() + 1 plus the number of routes already inserted. For
			// lines [L0, L1] and routes with indexes -1 and 0, the first route goes to slot 0,
			// giving [R0, L0, L1], and the second goes to 0+1+1=2, giving [R0, L0, R1, L1]. The
			// slot must not exceed the current size, or add throws IndexOutOfBoundsException.
			items.add(plan.getRoute(i).getIndex() + 1 + nums, item);
			nums++;
		}
	}
}
