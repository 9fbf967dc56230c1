/*
 * Builds a three-button filter header for area, category and sort inside the inherited container.
 * Each button passes its current label and the keyword to a Navigator picker screen, using request
 * codes 1000, 1001 and 1002. The selection callbacks then write the chosen names back onto the
 * buttons.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.view.ZXHFilterTextView;

public class FilterBar extends FilterOptionsBase implements View.OnClickListener {

	private View rootView;

	private ZXHFilterTextView nearbyView;
	private ZXHFilterTextView categoryView;
	private ZXHFilterTextView sortView;
	private String keyword = "";

	private Activity activity;
	private BaseFrament fragment;

	public FilterBar(View rootView, BaseFrament frament, Activity activity,
			String keyword) {

		this.activity = activity;
		this.keyword = keyword;
		this.rootView = rootView;
		this.fragment = frament;
		initViews();

	}

	/**
	 * Assigns the inherited container field. It is called once from the constructor, so calling it
	 * again would add a second header.
	 */
	public void initViews() {
		container = (LinearLayout) rootView.findViewById(R.id.llyt_filter_title);
		// Inflating with a null parent drops the layout parameters set on the included layout's
		// root.
		View titlelayout = LayoutInflater.from(activity).inflate(R.layout.include_filter_channel_title, null);
		container.addView(titlelayout);
		
		nearbyView = (ZXHFilterTextView) titlelayout.findViewById(R.id.flyt_nearby);
		categoryView = (ZXHFilterTextView) titlelayout.findViewById(R.id.flyt_category);
		sortView = (ZXHFilterTextView) titlelayout.findViewById(R.id.flyt_sort);

		nearbyView.setOnClickListener(this);
		categoryView.setOnClickListener(this);
		sortView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flyt_nearby:
			String area = nearbyView.getText().toString();
			Navigator.startAreaActivity(activity, fragment, keyword, area, 1000);
			break;
		case R.id.flyt_category:
			String category = categoryView.getText().toString();
			// The category view must carry a tag, since toString is called on it directly.
			String tag = categoryView.getTag().toString();
			Navigator.startFilterCategoryActivity(activity, fragment, keyword, category, tag, 1001);
			break;
		case R.id.flyt_sort:
			String sort = sortView.getText().toString();
			Navigator.startFilterActivity(activity, fragment, keyword, sort, "1000", 1002);
			break;
		}

	}

	@Override
	public void onSubOptionSelected(String optionKey, FilterItem subItem) {
		// Only the category button changes, and optionKey is not read. An item with a name but an
		// empty typeId resets the label to "类型".
		if (subItem != null && !TextUtils.isEmpty(subItem.getName())) {
			String categoryName = subItem.getName();
			if (!TextUtils.isEmpty(subItem.getTypeId())) {
				categoryName = subItem.getName();
			} else {
				categoryName = "类型";
			}
			categoryView.setText(categoryName);
		}
	}

	@Override
	public void onOptionSelected(FilterItem secondSelectedOption) {
		if (nearbyView != null && secondSelectedOption != null) {
			String district = secondSelectedOption.getName();
			String area;
			// Type "2" shows the "附近" label instead of the district name; getValue() must not
			// return null here.
			if (secondSelectedOption.getValue().equals("2")) {
				area = "附近";
			} else {
				area = district;
			}
			nearbyView.setText(area);
		}
	}

	/**
	 * Writes to the sort button. An option with an empty value resets the label to "排序".
	 */
	@Override
	public void onOptionDeselected(FilterItem firstSelectedOption) {
		if (sortView != null && firstSelectedOption != null) {
			String sortName = firstSelectedOption.getName();
			if (TextUtils.isEmpty(firstSelectedOption.getValue())) {
				sortName = "排序";
			}
			sortView.setText(sortName);
		}

	}
}
