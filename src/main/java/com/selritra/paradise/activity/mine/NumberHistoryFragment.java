/*
 * Lists stored history records loaded with HistoryManager.loadHistory(…, 1) and lets the user
 * select and delete them. Views and the adapter are set up in onActivityCreated, so setEditMode
 * and deleteSelected depend on that having run. Edit mode switches the adapter into selection mode
 * and shows the bar with the select-all and delete buttons. deleteSelected removes each selected
 * record from both storage and the in-memory list.
 */
package com.selritra.paradise.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.adapter.list.HistoryNumberAdapter;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.view.ZXHListView;

import java.util.ArrayList;
import java.util.List;

public class NumberHistoryFragment extends BaseFrament implements View.OnClickListener {
	private TextView emptyView;
	private ZXHListView historyListView;
	private BaseListAdapter adapter;
	private RelativeLayout editLayout;
	private Button selectAllButton;
	private Button deleteButton;
	/**
	 * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to redraw.
	 */
	private List<HistoryRecord> records = new ArrayList<HistoryRecord>();
	private boolean editMode = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_history, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadRecords();
	}
	
	private void initViews() {
		emptyView = (TextView) getView().findViewById(R.id.txt_null);
		historyListView = (ZXHListView) getView().findViewById(R.id.lvw_history);
		editLayout = (RelativeLayout) getView().findViewById(R.id.layout_edit);
		selectAllButton = (Button) getView().findViewById(R.id.btn_all);
		deleteButton = (Button) getView().findViewById(R.id.btn_del);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		historyListView.setPullRefreshEnabled(false);
		adapter = new HistoryNumberAdapter(getActivity());
		adapter.setItems(records);
		historyListView.setAdapter(adapter);
	}
	
	private void loadRecords() {
		// The local list shadows the field. The field is replaced only when this result is
		// non-empty; a null or empty result leaves it as it was and shows the empty view.
		List<HistoryRecord> records = HistoryManager.loadHistory(getActivity(), 1);
		if (records != null && records.size() > 0) {
			emptyView.setVisibility(View.GONE);
			this.records.clear();
			this.records.addAll(records);
			adapter.setItems(this.records);
			adapter.notifyDataSetChanged();
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called from outside the fragment. It needs adapter and editLayout, so it must come after
	 * onActivityCreated.
	 */
	public void setEditMode(boolean mode) {
		this.editMode = mode;
		adapter.setSelectMode(editMode);
		adapter.notifyDataSetChanged();
		editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all:
			adapter.selectAll();
			break;
		case R.id.btn_del:
			deleteSelected();
			break;
		default:
			break;
		}
	}
	
	public void deleteSelected() {
		// The cast is needed because getSelectedItems is declared on HistoryNumberAdapter, not on
		// BaseListAdapter.
		List<HistoryRecord> selected = ((HistoryNumberAdapter)adapter).getSelectedItems();
		for (HistoryRecord record : selected) {
			HistoryManager.deleteHistory(getActivity(), record.getId());
			records.remove(record);
		}
		adapter.setItems(records);
		// The empty view is shown once the last record is deleted; it is never hidden on this
		// path.
		if (records.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
}
