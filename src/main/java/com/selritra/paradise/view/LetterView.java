/*
 * Turns touches on a vertical strip into a slot index from 0 to 26 and reports it to the listener,
 * while showing a tip label and a mask found in the hosting city filter screen. Slot 0 shows a
 * fixed label and slots 1 to 26 show A to Z. A drag reports on every move, and a quick tap reports
 * when it is released.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.common.CityFilterActivity;

/**
 * @Summary 右侧的字母视图
 */
public class LetterView extends View implements View.OnTouchListener {
	private TextView letterTipView;// 字母提示窗口
	private View maskView;
	private Context context;
	/**
	 * Height of one slot, recomputed on every touch as the view height divided by 26.
	 */
	private int itemHeight;
	private OnLetterChangedListener listener;
	private long downTime;
	private int index;

	public interface OnLetterChangedListener {
		public void onLetterChanged(int position);
	}

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnTouchListener(this);
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tip and mask are looked up on the first touch, so the context must be the city
		// filter activity and its layout must hold both ids.
		if (letterTipView == null) {
			letterTipView = (TextView) ((CityFilterActivity) context).findViewById(R.id.myLetter);
			maskView = (View) ((CityFilterActivity) context).findViewById(R.id.myBgBlack);
		}
		itemHeight = getHeight() / 26;
		maskView.setVisibility(View.VISIBLE);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_MOVE:
			// Rounds to the nearest slot: a 520 px view gives 20 px slots, so y = 250 gives 12.5,
			// rint gives 12, and the tip shows 'A' + 11 = 'L'.
			index = (int) Math.rint(event.getY() / itemHeight);
			if (index > 26 || index < 0) {
				break;
			} else {
				letterTipView.setVisibility(View.VISIBLE);
				letterTipView.setText(index == 0 ? "热门" : (char) ('A' + index - 1) + "");
				listener.onLetterChanged(index);
			}
			break;

		case MotionEvent.ACTION_UP:
			// Only a release within 150 ms of the down reports a slot, so a plain tap selects a
			// letter while a drag has already reported on its moves.
			if (System.currentTimeMillis() - downTime < 150) {
				index = (int) Math.rint(event.getY() / itemHeight);
				if (index <= 26 && index >= 0) {
					listener.onLetterChanged(index);
				}
			}
			letterTipView.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;

		case MotionEvent.ACTION_CANCEL:
			letterTipView.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		}
		return true;
	}
}
