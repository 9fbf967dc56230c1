/*
 * Builds the content of a two-column picker dialog: the left column lists grades taken from the
 * shared ZXHApplication.stores map, and the right column lists the tags of the chosen grade.
 * Turning the grade column reloads the class column. OK writes the chosen grade and class into two
 * static fields that other code reads, then dismisses the dialog, while cancel only dismisses.
 * gradeNames must be sized from the map before loadGrades fills it index by index, and loadGrades
 * must run before loadClasses, which reads gradeList.
 */
package com.selritra.paradise.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.model.Category;
import com.selritra.paradise.model.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 两级选择器
 */
public class GradePickerView extends FrameLayout {

	/**
	 * Static, so the last confirmed choice is shared across picker instances and outlives the
	 * dialog. It keeps its old value on cancel or when the chosen grade has no tags.
	 */
	public static String selectedClassId = "";
	public static String selectedLabel = "";
	private List<Category> gradeList = new ArrayList<Category>();
	private String[] gradeNames;
	private int gradeIndex;
	private int classIndex;

	private final NumberPicker gradePicker;
	private final NumberPicker classPicker;
	private Button cancelButton;
	private Button okButton;
	private Map<String, Category> gradeMap;
	private Dialog dialog;

	public GradePickerView(Context context, final Dialog dialog) {
		super(context);
		this.dialog = dialog;
		inflate(context, R.layout.activity_grade_dialog, this);
		gradePicker = (NumberPicker) findViewById(R.id.gradeNp);
		classPicker = (NumberPicker) findViewById(R.id.classNp);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		okButton = (Button) findViewById(R.id.btn_ok);
		gradeMap = ZXHApplication.stores;
		// Sized from the map so loadGrades can write one name per grade. With 5 grades the picker
		// range is 0..4 and it starts on index 2 (5 / 2).
		gradeNames = new String[gradeMap.size()];
		gradePicker.setMaxValue(gradeNames.length - 1);
		gradePicker.setMinValue(0);
		gradePicker.setValue(gradeNames.length / 2);
		gradePicker.setFocusable(true);
		gradePicker.setFocusableInTouchMode(true);
		gradeIndex = gradeNames.length / 2;
		loadGrades();
		loadClasses(gradeIndex);
		gradePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				gradeIndex = newVal;
				loadClasses(gradeIndex);
			}
		});

		classPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				classIndex = newVal;
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A grade without tags closes the dialog without changing the stored selection.
				if (gradeList.get(gradeIndex).getTags() == null) {
					dialog.dismiss();
					return;
				}
				String gradeName = gradeList.get(gradeIndex).getCategoryName();
				String className = gradeList.get(gradeIndex).getTags()
						.get(classIndex).getTagValue();
				// The label joins the grade name and the tag value with two spaces, while the
				// stored id is the tag name, not the shown value.
				selectedLabel = gradeName + "  " + className;
				selectedClassId = gradeList.get(gradeIndex).getTags()
						.get(classIndex).getTagName();
				dialog.dismiss();
			}
		});
	}
	
	private void loadGrades() {
		gradePicker.setDisplayedValues((String[]) null);
		// gradeList follows the map's key iteration order, so picker positions match that order.
		Iterator<String> it = gradeMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Category grade = gradeMap.get(key);
			gradeList.add(grade);
		}
		for (int i = 0; i < gradeList.size(); i++) {
			gradeNames[i] = gradeList.get(i).getCategoryName();
		}
		gradePicker.setDisplayedValues(gradeNames);
		gradePicker.invalidate();
	}

	private void loadClasses(int index) {
		// Clearing the old names first keeps the previous grade's array from being used against
		// the new range while min and max change.
		classPicker.setDisplayedValues((String[]) null);
		List<Tag> classes = gradeList.get(index).getTags();
		if (classes != null) {
			String[] classNames = new String[classes.size()];
			for (int i = 0; i < classes.size(); i++) {
				classNames[i] = classes.get(i).getTagValue();
			}
			classPicker.setMinValue(0);
			classPicker.setMaxValue(classNames.length - 1);
			// Clamps the remembered class so it stays inside the new grade's list. For example,
			// index 4 moving to a grade with 3 classes becomes 2.
			classIndex = Math.min(classIndex, classNames.length - 1);
			classPicker.setDisplayedValues(classNames);
			classPicker.invalidate();
		}
	}
}
