/*
 * Builds the school search filter bar with three filter views (nearby, category and study
 * section), each of which opens a chooser activity when tapped. Labels are updated when a choice
 * comes back through the FilterOptionsBase callbacks. The bar layout is inflated into the
 * inherited container, and the three views are then found through the activity, which works
 * because the layout is already attached.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.view.ZXHFilterTextView;

public class SchoolFilterTitle extends FilterOptionsBase implements View.OnClickListener{
	
	private String schoolName = "";
	
	private ZXHFilterTextView nearbyView;
	
	private ZXHFilterTextView categoryView;
	
	private ZXHFilterTextView studySectionView;
	private Activity activity;
	
	public SchoolFilterTitle(Activity ac, String schoolName){
		
		this.activity = ac;
		this.schoolName = schoolName;
		
		// Must run in the constructor so the views exist before any callback sets their text.
		initViews();
		
	}
	
	public void initViews(){
		
		container = (LinearLayout) activity.findViewById(R.id.llyt_filter_title);
		View view = LayoutInflater.from(activity).inflate(R.layout.include_filter_school_title, null);
		// The layout is attached before the lookups below, so the activity's findViewById can
		// reach its views.
		container.addView(view);
		
		nearbyView = (ZXHFilterTextView) activity.findViewById(R.id.flyt_nearby);
		categoryView = (ZXHFilterTextView) activity.findViewById(R.id.flyt_category);
		
		studySectionView = (ZXHFilterTextView) activity.findViewById(R.id.flyt_studysection);
		nearbyView.setOnClickListener(this);
		categoryView.setOnClickListener(this);
		studySectionView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.flyt_nearby:
			// The area chooser uses request code 1000; both filter choosers use 1001.
			Navigator.startAreaActivity(activity, null, schoolName, nearbyView.getText().toString(),
					1000);
			break;
		case R.id.flyt_category:
			String flterTxt = categoryView.getText().toString();
			// The content description holds the filter id and the tag holds extra text; both must
			// be set, since toString is called on them directly and a null would throw.
			String filterId = categoryView.getContentDescription().toString();
			String txt = categoryView.getTag().toString();
			Navigator.startFilterActivityWithConfig(activity, schoolName, flterTxt, filterId, txt,
					1001);
			break;
		case R.id.flyt_studysection:
			flterTxt = studySectionView.getText().toString();
			filterId = studySectionView.getContentDescription().toString();
			txt = studySectionView.getTag().toString();
			Navigator.startFilterActivityWithConfig(activity, schoolName, flterTxt, filterId, txt,
					1001);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onOptionSelected(FilterItem item) {

		if (null != nearbyView && null != item) {
			String txt = item.getName();
			// Value "2" is what AreaFilterPopup gives its whole-city row, so the nearby label is
			// cleared for it.
			if (item.getValue().equals("2")) {
				txt = "";
			}
			nearbyView.setText(txt);
		}
		
	}

	@Override
	public void onSubOptionSelected(String cateId, FilterItem item) {
		
		// A null item or one with an empty name leaves every label unchanged.
		if (null == item || TextUtils.isEmpty(item.getName())) {
			return;
		}
		String text = item.getName();
		// The target view is chosen by matching cateId against each view's content description; if
		// neither matches, nothing changes.
		if (cateId.equals(categoryView.getContentDescription().toString())) {
			// An entry with an empty value clears the label instead of showing its name.
			if (TextUtils.isEmpty(item.getValue())) {
				text = "";
			}
			categoryView.setText(text);
		}else if (cateId.equals(studySectionView.getContentDescription().toString())) {
			if (TextUtils.isEmpty(item.getValue())) {
				text = "";
			}
			studySectionView.setText(text);
		}
		
	}

	@Override
	public void onOptionDeselected(FilterItem item) {
		
	}

	
	
	
	
}
