/*
 * Shows a grid of members, each with an avatar and a name, taken from three parallel lists that
 * addMembers fills. getView inflates or reuses a cell, and MemberViewHolder.bind reads the same
 * index from the name and avatar lists. Those two lists must therefore hold at least as many
 * entries as ids, whose size is the count. clear empties all three together. Neither clear nor
 * addMembers calls notifyDataSetChanged, so the caller refreshes the grid.
 */
package com.selritra.paradise.adapter.clan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.ClanPraiseMemberActivity;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

public class ClanPraiseMemberAdapter extends BaseAdapter {
	
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private List<String> avatarUrls = new ArrayList<String>();

	private ClanPraiseMemberActivity activity;

	public ClanPraiseMemberAdapter(ClanPraiseMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ids.size();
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
		MemberViewHolder holder;
		
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.grid_item_praise_member, null);
			holder = new MemberViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		holder.bind(position);
		
		return convertView;
	}
	
	/**
	 * Empties the three lists together so their indexes stay aligned.
	 */
	public void clear(){
		ids.clear();
		names.clear();
		avatarUrls.clear();
	}
	
	/**
	 * Appends rather than replaces, so call clear first to load a fresh set. Each array must be
	 * non-null, because the for-each loops dereference it.
	 */
	public void addMembers(String[] ids, String[] names, String[] avatarUrls) {
		for (String id : ids) {
			this.ids.add(id);
		}
		for (String name : names) {
			this.names.add(name);
		}
		for (String avatarUrl : avatarUrls) {
			this.avatarUrls.add(avatarUrl);
		}
	}


	class MemberViewHolder{
		
		ZXHImageView image;
		TextView nameView;
		
		public MemberViewHolder(View convertView){
			image = (ZXHImageView) convertView.findViewById(R.id.imageView_head);
			nameView = (TextView) convertView.findViewById(R.id.textView_name);
		}
		
		public void bind(int position){
			// The placeholder is set before the load so a recycled cell does not keep the previous
			// member's avatar.
			image.setImageResource(R.drawable.ic_nopic);
			image.setTag(avatarUrls.get(position));
			image.displayPlain(null);
			
			nameView.setText(names.get(position));
		}
	}

}
