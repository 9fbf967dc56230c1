/*
 * Shows two fixed rows that offer to search the current keyword among "机构" (row 0) or "课程" (row
 * 1). setKeyword stores the text and setData is ignored. getItem returns null, so callers act on
 * the position.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;

public class SearchTypeAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty so the rows can render before any keyword is set.
	 */
	private String keyword = "";

	public SearchTypeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public void setData(Object data) { 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchTypeHolder holder;
		if (convertView == null) {
			holder = new SearchTypeHolder();
			convertView = inflater.inflate(R.layout.search_type_list_item,
					parent, false);
			holder.typeView = (TextView)convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (SearchTypeHolder)convertView.getTag();
		}
		if (position == 0) {
			SpannableString tvSearch =new SpannableString("在 机构 中搜  " + getKeyword()); 	 
			// The spans use character offsets into the fixed prefix. Offsets 2 to 4 cover the
			// two-character type word, and offset 7 to the end covers the two trailing spaces plus
			// the keyword. Editing the prefix shifts these offsets.
			tvSearch.setSpan(new ForegroundColorSpan(0xff262626), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvSearch.setSpan(new ForegroundColorSpan(0xffff9500), 7, tvSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.typeView.setText(tvSearch);
		} else if (position == 1) {
			// The same offsets apply because "课程" is also two characters.
			SpannableString tvSearch =new SpannableString("在 课程 中搜  " + getKeyword()); 	
			tvSearch.setSpan(new ForegroundColorSpan(0xff262626), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvSearch.setSpan(new ForegroundColorSpan(0xffff9500), 7, tvSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.typeView.setText(tvSearch);

		}
		return convertView;
	}

	protected class SearchTypeHolder {
		private TextView typeView; 	
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
