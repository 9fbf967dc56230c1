package com.selritra.paradise.view.interest;

import android.content.Context;

import com.selritra.paradise.model.InterestItem;
import com.selritra.paradise.view.follow.FollowDialog;

import java.util.List;

/**
 * 关注学段选择: shows the project's stage dialog (FollowDialog: the 7 stages, ids 1..7, the last
 * choice preselected) and hands the picked interests and their names, joined by spaces, to the
 * listener.
 */
public class InterestPicker {

	public static void show(Context context, final OnFollowSelectedListener listener) {
		FollowDialog.show(context, new FollowDialog.OnFollowSelectedListener() {
			@Override
			public void onSelected(List<InterestItem> interestList, String str) {
				listener.onSelected(interestList, str);
			}
		});
	}

	public interface OnFollowSelectedListener {
		public void onSelected(List<InterestItem> interests, String interestRems);
	}
}
