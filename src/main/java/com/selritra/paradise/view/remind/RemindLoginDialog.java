/*
 * Shows a login reminder dialog at most once per calendar day, checked through a stored date key.
 * One button only dismisses the dialog. The other reports a stat and opens MineLoginActivity for a
 * result with request code 10001.
 */
package com.selritra.paradise.view.remind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.util.StatReporter;

import java.util.Calendar;

public class RemindLoginDialog {

	public static void show(final Activity activity) {
		if (!shouldRemind(activity))
			return;
		final Dialog dialog = new Dialog(activity, R.style.UpdateDialog);
        View contentView = View.inflate(activity, R.layout.dialog_remind_login_layout, null);
        // Dismissing through this button needs no extra bookkeeping, because shouldRemind has
        // already stored today's key.
        Button remind_now = (Button) contentView.findViewById(R.id.remind_next_time);
        remind_now.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancel = (Button) contentView.findViewById(R.id.remind_now);
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 统计 center_login
                StatReporter.reportStat(activity,"cmd_stat","center_login",null,0);
                // The static channel label is set before startActivityForResult so it is already
                // in place when the login screen starts.
                MineLoginActivity.loginChannel = "个人中心-登录-";
                Intent i = new Intent(activity, MineLoginActivity.class);
                activity.startActivityForResult(i, 10001);
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        dialog.show();
	}
	

	private static boolean shouldRemind(Activity activity) {
		Calendar calendar = Calendar.getInstance();
		// Builds a date key as year*10000 + month*100 + day, using Calendar's 0-based month. Month
		// index 2 and day 5 give year*10000 + 205.
		int num = calendar.get(Calendar.YEAR)*10000+calendar.get(Calendar.MONTH)*100;
		int today = num+calendar.get(Calendar.DATE);
		PrefsStore ps = PrefsStore.getInstance(activity);
		int lastDate = ps.getInt("last_remind_login_date", 0);
		// Today's key is written before the comparison. The first call of a day returns true and
		// any later call that day returns false, whether or not the dialog was used.
		ps.setInt("last_remind_login_date", today);
		if (today == lastDate)
			return false;
		return true;
	}
	
}
