/*
 * Binds the member grid of the praise-member screen to its adapter and lets callers replace the
 * members shown.
 */
package com.selritra.paradise.controller;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.ClanPraiseMemberActivity;
import com.selritra.paradise.adapter.clan.ClanPraiseMemberAdapter;
import com.selritra.paradise.view.GridViewForScrollView;

public class ClanPraiseMemberController {
	private ClanPraiseMemberActivity activity;
	private ClanPraiseMemberAdapter gridAdapter;
	private GridViewForScrollView gridView;
	
	public ClanPraiseMemberController(ClanPraiseMemberActivity activity){
		this.activity = activity;
		
		gridView = (GridViewForScrollView) this.activity.findViewById(R.id.gridView_member);
		setupGrid();
	}

	private void setupGrid() {
		gridAdapter = new ClanPraiseMemberAdapter(this.activity);
		gridView.setAdapter(gridAdapter);
	}
	
	public void updateMembers(String[] names,String[] photos,String[] ids){
		// Clearing first makes each call replace the grid's members rather than add to them.
		gridAdapter.clear();
		gridAdapter.addMembers(names, photos, ids);
	}
}
