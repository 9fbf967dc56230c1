// Stand-in for square's times-square CalendarPickerView: one month at a time as a grid of day cells
// with previous/next month buttons. Days in [minDate, maxDate) can be picked; a pick calls the
// listener (onDateUnselected for the day it replaces, then onDateSelected).
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This stub shows one month at a time behind previous and next buttons, whereas the library
 * scrolls a vertical list of every month from minDate to maxDate.
 */
public class CalendarPickerView extends LinearLayout {

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public class FluentInitializer {
		public FluentInitializer withSelectedDate(Date date) {
			// The library throws IllegalArgumentException for a selected date outside [minDate,
			// maxDate); this stub takes any date and shows its month.
			selectedDate = midnight(date).getTime();
			showMonth(selectedDate);
			return this;
		}
	}

	private final TextView title;
	private final Button prevButton, nextButton;
	private final TextView[] cells = new TextView[42];
	private Calendar month = midnight(new Date());
	private Date minDate, maxDate, selectedDate;
	private OnDateSelectedListener listener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		prevButton = monthButton(context, "<", -1);
		nextButton = monthButton(context, ">", 1);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		bar.addView(prevButton);
		bar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		bar.addView(nextButton);
		addView(bar);
		for (int row = -1; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 16, 0, 16);
				if (row < 0) {
					// The day headers here are fixed Chinese names, and weeks always start on
					// Sunday, whereas the library takes both the names and the first day of the
					// week from the locale.
					cell.setText("日一二三四五六".substring(col, col + 1));
				} else {
					cells[row * 7 + col] = cell;
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onDayClicked((Date) v.getTag());
						}
					});
				}
				line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
		render();
	}

	private Button monthButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, step);
				render();
			}
		});
		return button;
	}

	private static Calendar midnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private boolean isSelectable(Date date) {
		return minDate != null && !date.before(minDate) && date.before(maxDate);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/** Days from minDate up to (not including) maxDate can be picked; times of day are ignored. */
	public FluentInitializer init(Date minDate, Date maxDate) {
		this.minDate = midnight(minDate).getTime();
		this.maxDate = midnight(maxDate).getTime();
		selectedDate = null;
		showMonth(this.minDate);
		return new FluentInitializer();
	}

	private void showMonth(Date date) {
		month = midnight(date);
		render();
	}

	private void onDayClicked(Date date) {
		if (date == null || !isSelectable(date)) return;
		Date old = selectedDate;
		selectedDate = date;
		render();
		if (listener != null) {
			if (old != null && !old.equals(date)) listener.onDateUnselected(old);
			listener.onDateSelected(date);
		}
	}

	/** Fills the cells for the shown month, weeks starting on Sunday. */
	private void render() {
		month.set(Calendar.DAY_OF_MONTH, 1);
		title.setText(new SimpleDateFormat("yyyy年M月").format(month.getTime()));
		Calendar day = (Calendar) month.clone();
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			Date date = day.getTime();
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			boolean selectable = inMonth && isSelectable(date);
			cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			cell.setTag(inMonth ? date : null);
			cell.setEnabled(selectable);
			cell.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
			cell.setSelected(date.equals(selectedDate));
			cell.setBackgroundColor(date.equals(selectedDate) ? 0xFFFF8B00 : Color.TRANSPARENT);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		Calendar next = (Calendar) month.clone();
		next.add(Calendar.MONTH, 1);
		prevButton.setEnabled(minDate == null || month.getTime().after(minDate));
		nextButton.setEnabled(maxDate == null || next.getTime().before(maxDate));
	}
}
