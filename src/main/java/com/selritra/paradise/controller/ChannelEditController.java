/*
 * Lets the user move GroupRecord channels between a draggable grid of chosen channels and a plain
 * grid of the other channels, inside a popup. Tapping an item in either grid moves it to the other
 * list and flips its nominate flag. It then refreshes both adapters, sets the static changed flag,
 * saves both lists through GroupManager and dismisses the popup. Dragging within the chosen grid
 * reorders myChannels and keeps editingPosition on the same record. The two lists are the state
 * shared by the listeners, the adapters and the save loops.
 */
package com.selritra.paradise.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.InformationMainActivity;
import com.selritra.paradise.adapter.clan.ClanPlateAdapter;
import com.selritra.paradise.adapter.clan.ClanPlateSimpleAdapter;
import com.selritra.paradise.model.GroupRecord;
import com.selritra.paradise.util.GroupManager;
import com.selritra.paradise.view.DragGridView;
import com.selritra.paradise.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelEditController  implements View.OnClickListener {

	public Context context;
	private List<GroupRecord> otherChannels = new ArrayList<GroupRecord>();
	private List<GroupRecord> myChannels = new ArrayList<GroupRecord>();
	private ClanPlateAdapter myAdapter = null;
	private ClanPlateSimpleAdapter otherAdapter = null;
	private PopupWindow popup;
	/**
	 * Static, so every instance shares one value. Any move or reorder sets it to 1, and
	 * exitEditMode sets it back to 0.
	 */
	public static int changed = 0;

	private DragGridView selectedGrid;
	private GridViewForScrollView otherGrid;
	private ImageView editButton;
	private Animation rotateIn;
	/**
	 * Starts at -1 until setEditingPosition is called. The swap listener shifts it so it still
	 * names the same record after a drag.
	 */
	private int editingPosition = -1;
	InformationMainActivity host;
	
	/**
	 * These setters only replace the field. The adapters keep the list they were handed in
	 * setupAdapters until refreshAdapters passes them the current one.
	 */
	public void setOtherChannels(List<GroupRecord> channels){
		otherChannels = channels;
	}
	public void setMyChannels(List<GroupRecord> channels){
		myChannels = channels;
	}

	/**
	 * context must be set before bindViews, which loads the animation with it. setupAdapters must
	 * come after bindViews, because it attaches adapters to the grids that bindViews finds.
	 */
	public ChannelEditController(InformationMainActivity host, View view, PopupWindow popup) {
		this.context = host.getActivity();
		this.popup = popup;
		this.host = host;

		bindViews(view);
		setupAdapters();
	}

	private void bindViews(View view) {
		selectedGrid = (DragGridView) view.findViewById(R.id.dragGridView);

		otherGrid = (GridViewForScrollView) view.findViewById(R.id.gridview_not_care);

		editButton = (ImageView)view.findViewById(R.id.imgv_edit_menu);	
		editButton.setOnClickListener(this);
		
		rotateIn = AnimationUtils.loadAnimation(context,
				R.anim.information_rotate_in);

		selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
               Log.d("onItemClick:" , position + "...........");
               // Position 0 is ignored, so the first chosen channel can't be tapped out of the
               // chosen grid.
               if(position != 0){
               	GroupRecord item = myChannels.get(position);
               	// Nominate 0 marks a record as not chosen. The other grid's listener sets it back
               	// to 1.
               	item.setNominate(0);
               	myChannels.remove(item);                
               	otherChannels.add(item);
               	refreshAdapters();
               	changed = 1;
					saveAndDismiss();

               }
			}
		});

		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
                 		GroupRecord item = otherChannels.get(position);
                 		item.setNominate(1);
                		otherChannels.remove(item);
                		myChannels.add(item);
               	refreshAdapters();
               	changed = 1;
					saveAndDismiss();
				
			}
		});
	}

	private void setupAdapters() {
	    myAdapter = new ClanPlateAdapter(context);
		myAdapter.setPlates(myChannels);
		selectedGrid.setAdapter(myAdapter);

		otherAdapter = new  ClanPlateSimpleAdapter(context);
		otherAdapter.setPlates(otherChannels);
		otherGrid.setAdapter(otherAdapter);

		selectedGrid.setOnItemSwapListener(new DragGridView.OnItemSwapListener() {
			@Override
			public void onItemSwap(int from, int to) {
				// The item is read before swapping so it can be reinserted at to. Adjacent swaps
				// move it one slot at a time: from 1 to 3 over [A,B,C,D] gives [A,C,B,D] and then
				// [A,C,D,B]. The remove and add(to) then leave B at index 3.
				GroupRecord item = myChannels.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(myChannels, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(myChannels, i, i - 1);
					}
				}
				
				myChannels.remove(item);
              myChannels.add(to, item);
				myAdapter.notifyDataSetChanged();
				changed = 1;

				// Keeps the edited record's index in step with the move. If a moved record was the
				// edited one, the index takes to. With editingPosition 2 (C above), a move from 1
				// to 3 matches the middle case, and the index becomes 1, where C now sits.
				if (from == editingPosition) {
					editingPosition = to;
				} else if (from < editingPosition && editingPosition <= to) {
					editingPosition--;
				} else if (to <= editingPosition && editingPosition < from) {
					editingPosition++;
				}
			}
		});
	}



	/**
	 * Hands both adapters the current list references before notifying them, which matters once
	 * the setters have replaced the lists.
	 */
	protected void refreshAdapters() {
		 otherAdapter.setPlates(otherChannels); 
	       myAdapter.setPlates(myChannels); 
		otherAdapter.notifyDataSetChanged();
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgv_edit_menu:
			// Clearing first makes the stored groups exactly the two lists, saved with the chosen
			// channels ahead of the others.
			GroupManager.clearGroups(context);
			for(int i=0; i<myChannels.size(); ++i)
			  GroupManager.saveGroup(context, myChannels.get(i));
		     for(int j=0; j<otherChannels.size(); ++j)
			   GroupManager.saveGroup(context, otherChannels.get(j));

				popup.dismiss();
			break;
				
		default:
			break;
		}

	}

	/**
	 * Stores the same way as the edit button: it wipes the stored groups, saves each chosen
	 * channel and then each other channel, and closes the popup.
	 */
	public void saveAndDismiss() {
		GroupManager.clearGroups(context);
		for(int i=0; i<myChannels.size(); ++i)
		  GroupManager.saveGroup(context, myChannels.get(i));
	     for(int j=0; j<otherChannels.size(); ++j)
		   GroupManager.saveGroup(context, otherChannels.get(j));

			popup.dismiss();		
		
	}
	public void exitEditMode() {

		// fillAfter keeps the button in the animation's final state instead of snapping back.
		rotateIn.setFillAfter(true);

		editButton.startAnimation(rotateIn);

		changed = 0;

		refreshAdapters();

	}

    public int getEditingPosition() {
		return editingPosition;
	}

	public void setEditingPosition(int editingPosition) {
		this.editingPosition = editingPosition;
	}
}
