/*
 * Shows a product list in a block that can be folded. showItems fills an adapter that starts with
 * at most two rows. The show-more row then expands the list to every item or folds it back to two.
 * The constructor finds all views in the activity, so the layout must hold them, and it registers
 * itself as the show-more row's click listener. A separate title listener hides or shows the whole
 * list and flips the title's arrow drawable.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.adapter.list.CourseClassAdapter;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClassListController implements View.OnClickListener {
	private TextView loadMoreText;
	private ImageView hideArrow;
	private TextView titleView;
	private ListViewForScrollView listView;
	private RelativeLayout showMoreLayout;
	private LinearLayout classListLayout;
	private Activity activity;
	private CourseClassAdapter classAdapter;
	private List<Product> items = new ArrayList<Product>();;

	public ClassListController(Activity activity) {
		this.activity = activity;
		titleView = (TextView) activity.findViewById(R.id.txt_listview_title);
		listView = (ListViewForScrollView) activity.findViewById(R.id.listView);
		showMoreLayout = (RelativeLayout) activity
				.findViewById(R.id.ll_show_more);
		showMoreLayout.setOnClickListener(this);
		classListLayout = (LinearLayout) activity
				.findViewById(R.id.ll_class_list);
		loadMoreText = (TextView) activity.findViewById(R.id.load_more);
		hideArrow = (ImageView) activity.findViewById(R.id.tv_hide_listView);
	}

	public void setTitleRes(int str) {
		titleView.setText(str);
	}
	public void setTitleArrow(int id){
		Drawable drawable= activity.getResources().getDrawable(id);
		int height = activity.getResources().getDrawable(id).getIntrinsicHeight();
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
		// its intrinsic width and height first.
		drawable.setBounds(0, 0, activity.getResources().getDrawable(id).getIntrinsicWidth(), height);
		titleView.setCompoundDrawables(null, null, drawable, null);
	}

	private View.OnClickListener toggleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggling is ignored until showItems has built an adapter.
			if (classAdapter != null) {
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
					setTitleArrow(R.drawable.ic_menu_bottom);
				} else {
					listView.setVisibility(View.GONE);
					setTitleArrow(R.drawable.ic_menu_top);
				}
			}
		}
	};

	/**
	 * Number of rows shown while folded; onClick returns to this value when collapsing.
	 */
	private int count = 2;

	public void showItems(List<Product> items, ContentBundle bundle) {

		// A null or empty list hides the whole block and leaves classAdapter unset.
		if (items != null && items.size() > 0) {

			this.items = items;
			classAdapter = new CourseClassAdapter(activity);
			classAdapter.setData(items);
			// With 5 items the adapter shows 2 and the show-more row stays. With 2 or fewer, every
			// item shows and the row is hidden.
			if (items.size() > count) {
				classAdapter.setCount(count);
			} else {
				classAdapter.setCount(items.size());
				showMoreLayout.setVisibility(View.GONE);
			}
			classAdapter.setChannel(bundle);
			listView.setAdapter(classAdapter);
		} else {
			classListLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_show_more:
			// Needs classAdapter from an earlier non-empty showItems. A count below the list size
			// means folded, so it expands. For example, 2 of 5 becomes 5, and the next click, at 5
			// of 5, folds back to 2. The label and arrow are swapped to match.
			if (classAdapter.getCount() < items.size()) {
				classAdapter.setCount(items.size());
				classAdapter.notifyDataSetChanged();
				loadMoreText.setText("收起");
				hideArrow.setBackgroundResource(R.drawable.detail_channel_up);
			} else {
				classAdapter.setCount(count);
				classAdapter.notifyDataSetChanged();
				loadMoreText.setText("查看更多");
				hideArrow.setBackgroundResource(R.drawable.detail_channel_down);
			}
			break;

		default:
			break;
		}
	}

}
