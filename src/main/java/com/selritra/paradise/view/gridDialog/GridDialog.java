/*
 * Builds a dialog anchored to the bottom of the screen that shows, in a grid, only the selectable
 * items of the given list. Tapping a cell calls that item's select and dismisses the dialog;
 * cancel, back and touches outside also dismiss it. The dialog is returned whether or not it was
 * shown.
 */
package com.selritra.paradise.view.gridDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selritra.paradise.R;

import java.util.ArrayList;
import java.util.List;

public class GridDialog {
	/**
	 * Static and replaced on every call, so the click handler of any open dialog reads the list
	 * built by the latest call.
	 */
	public static List<GridDialogItem> selected;

	public static Dialog showGridDialog(final Context context,
			List<GridDialogItem> list, int titleRes, int themeRes) {
		selected = new ArrayList<GridDialogItem>();

		for (GridDialogItem item : list) {
			if (item.isSelectable()) {
				selected.add(item);
			}
		}

		final Dialog dialog = new Dialog(context, themeRes);
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_dialog_layout, null);

		GridView gv_list = (GridView) view.findViewById(R.id.gv_dialog_list);
		// The adapter gets the filtered list, so grid positions index selected, not the input
		// list.
		gv_list.setAdapter(new GridDialogAdapter(context, selected));

		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				selected.get(position).select();
				dialog.dismiss();
			}
		});

		TextView tv_dialog_title = (TextView) view
				.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(titleRes);

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWin = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWin.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(lp);
		// 设置可以用back按键取消
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		dialog.setContentView(view);
		// Shown only when the context is an Activity that isn't finishing; otherwise the caller
		// gets an unshown dialog.
		if (context != null && context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
		}
		return dialog;
	}
}
