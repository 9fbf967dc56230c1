// Stand-in for simonvt's NumberPicker backport (obfuscated names): the framework NumberPicker with
// c(int) = setMaxValue, b(int) = setMinValue, a(int) = setValue.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void c(int maxValue) {
		setMaxValue(maxValue);
	}

	public void b(int minValue) {
		setMinValue(minValue);
	}

	public void a(int value) {
		setValue(value);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
