/*
 * A ListView that measures itself at full content height, so the surrounding scroll view, not the
 * list, does the scrolling.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @Summary 解决ListView嵌套ScrollView的冲突
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode; with AT_MOST the list grows to fit every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
