/*
 * Lists ScheduleSlot items as one styled line each, built from the title, " : ", the teacher, four
 * spaces and the formatted time. setItems swaps in the caller's list without redrawing, and
 * getItemAt returns the entry at a position. In getView the text passes through EmojiHandler. Two
 * color spans are then laid over it: orange over the title and colon, and gray from the teacher to
 * the end.
 */
package com.selritra.paradise.adapter.clan;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.ClanRecomentActivity;
import com.selritra.paradise.model.ScheduleSlot;
import com.selritra.paradise.util.DateUtil;
import com.selritra.paradise.util.EmojiHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ClanRecomentAdapter extends BaseAdapter {

	private ClanRecomentActivity activity;

	private List<ScheduleSlot> items = new ArrayList<ScheduleSlot>();

	public ClanRecomentAdapter(ClanRecomentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecomentViewHolder holder;
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_clan_recoment, null);
			holder = new RecomentViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (RecomentViewHolder) convertView.getTag();
		}
		
		// append adds to whatever the reused TextView already holds, so the old row's text is
		// cleared first.
		holder.contentView.setText("");
		
		ScheduleSlot item = items.get(position);
		String title = item.getTitle();
		String teacher = item.getTeacher();
		String time = "";
		try {
			// If getRoom cannot be parsed, the time part stays empty and the line ends with the
			// four spaces.
			time = DateUtil.formatTime(item.getRoom());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String content = title + " : " + teacher + "    " + time;
		SpannableString span = EmojiHandler.applyEmojis(activity, content);
		SpannableString ss = new SpannableString(span);
		
		// Span offsets are counted on the plain content string. For the title "Yoga", the orange
		// span covers 0 to 6, i.e. "Yoga :". The gray span starts at 7, the first letter of the
		// teacher.
		ss.setSpan(new ForegroundColorSpan(0xffff9500),0,title.length() + 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.font_gray2_color)),(title + " : ").length(),ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.contentView.append(ss);
		
		return convertView;
	}

	/**
	 * Holds the given list itself; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setItems(List<ScheduleSlot> items) {
		this.items = items;
	}
	
	/**
	 * Reads the stored list directly, so the position must be below its size.
	 */
	public ScheduleSlot getItemAt(int position) {
		return items.get(position);
	}

	class RecomentViewHolder{
		TextView contentView;
		
		public RecomentViewHolder(View convertView){
			contentView = (TextView) convertView.findViewById(R.id.textView_name);
		}
	}
	
}
