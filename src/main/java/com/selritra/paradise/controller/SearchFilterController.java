/*
 * Builds a filter bar of four tabs for a course search and opens a drop-down filter popup under
 * whichever tab is tapped. The tab strip is inflated into the inherited container. Tapping a tab
 * highlights it and shows its popup, and each popup is built on first use and then reused.
 * Dismissing any popup resets every tab to its plain style, so only the open tab stays
 * highlighted. The option callbacks overridden here rewrite tab labels from the chosen option,
 * falling back to a fixed label when the option carries no value.
 */
package com.selritra.paradise.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.SearchResultCourseActivity;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.view.ZXHFilterTextView;
import com.selritra.paradise.view.widgt.PopupWindowFactory;

public class SearchFilterController extends FilterOptionsBase  implements View.OnClickListener{


	private SearchResultCourseActivity activity;
	private ImageView nearbyArrow, subjectArrow, gradeArrow, sortArrow;
	private ZXHFilterTextView nearbyFilter, subjectFilter, gradeFilter,
			sortFilter;
	private PopupWindow areaPopup = null, subjectPopup = null, sortPopup = null,
			gradePopup = null;
	/**
	 * Search keyword handed to each popup when it is first built.
	 */
	private String keyword = "";
	
	public SearchFilterController(SearchResultCourseActivity activity,String keyword){
		this.activity = activity;
		this.keyword = keyword ;
		initFilterViews();
	}

	

	public void initFilterViews() {
		container = (LinearLayout) activity.findViewById(R.id.llyt_filter_title);
		// Inflated without a parent, so the root's own layout params are ignored and the
		// container's defaults apply once it is added.
		View titleView = LayoutInflater
				.from(activity)
				.inflate(
						R.layout.include_filter_course_title_tri,
						null);
		container.addView(titleView);
		nearbyFilter = (ZXHFilterTextView) activity.findViewById(R.id.flyt_nearby);
		subjectFilter = (ZXHFilterTextView) activity.findViewById(R.id.flyt_subject);
		gradeFilter = (ZXHFilterTextView) activity.findViewById(R.id.flyt_grade);
		sortFilter = (ZXHFilterTextView) activity.findViewById(R.id.flyt_sort);
		nearbyFilter.setOnClickListener(this);
		subjectFilter.setOnClickListener(this);
		gradeFilter.setOnClickListener(this);
		sortFilter.setOnClickListener(this);
		nearbyArrow = (ImageView) titleView.findViewById(R.id.imgv_triangle_nearby);
		subjectArrow = (ImageView) titleView
				.findViewById(R.id.imgv_triangle_subject);
		gradeArrow = (ImageView) titleView.findViewById(R.id.imgv_triangle_grade);
		sortArrow = (ImageView) titleView.findViewById(R.id.imgv_triangle_sort);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flyt_nearby:
			highlightFilter(nearbyFilter,nearbyArrow);
			showAreaFilter(v,keyword);
			break;
		case R.id.flyt_subject:
			showSubjectFilter(v,keyword,"1","3");
			highlightFilter(subjectFilter, subjectArrow);
			break;
		case R.id.flyt_grade:
			showGradeFilter(v,keyword,"2","1");
			highlightFilter(gradeFilter, gradeArrow);
			break;
		case R.id.flyt_sort:
			showSortFilter(v,keyword,"1000");
			highlightFilter(sortFilter, sortArrow);
			break;
		default:
			break;
		}
		
	}

	private void showAreaFilter(View v,String keyword) {
		// Built once and reused on later taps, so the keyword and other arguments matter only on
		// first use.
		if (areaPopup == null) {
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.activity_filter_area, null);
			areaPopup = PopupWindowFactory.createFullScreenPopup(activity,
					popupLayout);
			new AreaFilterPopup(activity, popupLayout,keyword, areaPopup);
		}
		
		showPopup(v,areaPopup);
		
	}

	private void showPopup(View v,PopupWindow popup) {
		// The dismiss listener is set on every show and replaces the previous one, so closing the
		// popup by any means restores the tab styles.
		popup.setAnimationStyle(R.style.popAnimation);
		// Drops down just below the tapped tab, offset one pixel lower.
		popup.showAsDropDown(v,0,1);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				resetFilterStyles();
			}
		});
		
	}

	private void showSubjectFilter(View v,String keyword,String order, String searchId) {
		// Same build-once rule as the area popup; the subject and grade popups share one layout
		// resource but are separate instances.
		if (subjectPopup == null) {
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.activity_filter, null);
			subjectPopup = PopupWindowFactory.createFullScreenPopup(activity,
					popupLayout);
			new CourseFilterPopup(activity,popupLayout,keyword,order, searchId, subjectPopup);
		}
		showPopup(v, subjectPopup);
	}
	private void showGradeFilter(View v, String keyword,String order, String searchId) {
		if (gradePopup == null) {
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.activity_filter, null);
			gradePopup = PopupWindowFactory.createFullScreenPopup(activity,
					popupLayout);
			new CourseFilterPopup(activity,popupLayout,keyword,order, searchId, gradePopup);
		}
		showPopup(v, gradePopup);
	}
	private void showSortFilter(View v, String keyword , String order) {
		if (sortPopup == null) {
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(
					activity).inflate(R.layout.activity_filter, null);
			sortPopup = PopupWindowFactory.createFullScreenPopup(activity,
					popupLayout);
			new SortFilterPopup(activity,popupLayout,keyword, order,sortPopup);
		}
		showPopup(v, sortPopup);
	}


	/**
	 * 重设筛选样式
	 */
	private void resetFilterStyles() {
		// All four tabs go back to the same fixed opaque ARGB text colour, a hidden triangle and a
		// down arrow. highlightFilter then reverses this for one tab.
		nearbyFilter.setTextColor(0xFF262626);
		subjectFilter.setTextColor(0xFF262626);
		gradeFilter.setTextColor(0xFF262626);
		sortFilter.setTextColor(0xFF262626);
		nearbyArrow.setVisibility(View.GONE);
		subjectArrow.setVisibility(View.GONE);
		gradeArrow.setVisibility(View.GONE);
		sortArrow.setVisibility(View.GONE);
		nearbyFilter.setArrowBackground(R.drawable.filter_down);
		subjectFilter.setArrowBackground(R.drawable.filter_down);
		gradeFilter.setArrowBackground(R.drawable.filter_down);
		sortFilter.setArrowBackground(R.drawable.filter_down);
	}

	
	private void highlightFilter(ZXHFilterTextView textView, ImageView triangle) {
		textView.setTextColor(activity.getResources().getColor(R.color.orange));
		triangle.setVisibility(View.VISIBLE);
		textView.setArrowBackground(R.drawable.filter_up);
	}
	@Override
	public void onSubOptionSelected(String order, FilterItem option) {
		// A null option, or one without a name, changes nothing.
		if (option == null  || TextUtils.isEmpty(option.getName())) {
			return;
		}else{
			String text = option.getName();
			// The order string picks the tab by matching its content description, grade first.
			// Both tabs must carry one, since toString is called on it. An option with a name but
			// an empty value shows the tab's fixed label instead of the name.
			if (order.equals(gradeFilter.getContentDescription().toString())) {
				if (TextUtils.isEmpty(option.getValue())) {
					text = "年级";
				}
				gradeFilter.setText(text);
			} else if (order.equals(subjectFilter.getContentDescription().toString())) {
				if (TextUtils.isEmpty(option.getValue())) {
					text = "学科";
				}
				subjectFilter.setText(text);
			} 
		}
	}
	@Override
	public void onOptionSelected(FilterItem option) {
		// Returns early if the tab view was not found or the option is null.
		if (nearbyFilter == null || option == null)
			return;
		String text = option.getName();
		// getValue() must be non-null here. An id of "2" shows the fixed label in place of the option
		// name.
		if (option.getValue().equals("2")) {
			text = "附近";
		}
		nearbyFilter.setText(text);
	}
	@Override
	public void onOptionDeselected(FilterItem option) {
		// Relabels only the sort tab: an empty value restores its fixed label; otherwise the
		// option name shows.
		if (sortFilter == null || option == null)
			return;
		String text = option.getName();
		if (TextUtils.isEmpty(option.getValue())) {
			text = "排序";
		}
		sortFilter.setText(text);
	}
}
