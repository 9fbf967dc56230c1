package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @Summary 解决GridView嵌套ScrollView的冲突
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large makes the grid measure every row, so it takes its full
		// height inside a ScrollView.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
