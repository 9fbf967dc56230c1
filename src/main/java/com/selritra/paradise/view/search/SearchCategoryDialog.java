/*
 * Offers three search categories with codes "1", "2" and "0". Picking a category other than the
 * current one opens that search result screen and finishes the current activity. Picking the
 * current one, or tapping the title, only cancels the dialog.
 */
package com.selritra.paradise.view.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.util.Navigator;

public class SearchCategoryDialog {
	public static void show(final Activity activity,final String category) {
		final android.app.AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// show() must come before setContentView on the window, because AlertDialog builds its own
		// content when first shown and would replace this layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_search_category);
		Button btn1 = (Button)window.findViewById(R.id.btn_channel);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// category must not be null, since equals is called on it.
				if (!category.equals("1")) {
					dialog.dismiss();
					Navigator.startSearchResultByType(activity, "1");
					activity.finish();
				}
				else
					dialog.cancel();
			}
		});
		Button btn2 = (Button)window.findViewById(R.id.btn_course);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!category.equals("2")) {
					dialog.dismiss();
					// The course category goes through a separate navigator method that takes an
					// extra empty string argument.
					Navigator.startCourseSearchResult(activity, "2","");
					activity.finish();
				}
				else
					dialog.cancel();
			}
		});
		Button btn3 = (Button)window.findViewById(R.id.btn_school);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!category.equals("0")) {
					dialog.dismiss();
					Navigator.startSearchResultByType(activity, "0");
					activity.finish();
				}
				else
					dialog.cancel();
			}
		});
		
		TextView title = (TextView)window.findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
}
