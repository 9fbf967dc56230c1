/*
 * Lists stored browsing history and lets the user select and delete entries. onActivityCreated
 * binds the views and then loads records from HistoryManager into histories, the list the adapter
 * displays. setEditMode, called from outside, switches the adapter into selection mode and shows
 * the bar whose buttons drive selectAll and deleteSelected.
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
import com.selritra.paradise.adapter.list.HistoryBrowserAdapter;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.view.ZXHListView;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryFragment extends BaseFrament implements View.OnClickListener {
	
	private TextView emptyText;
	private ZXHListView listView;
	private RelativeLayout editLayout;
	private BaseListAdapter adapter;
	private Button selectAllButton,deleteButton;
	private List<HistoryRecord> histories = new ArrayList<HistoryRecord>();
	private boolean editMode = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_history, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews uses getView(), so this must run after onCreateView has returned the layout.
		// loadHistories in turn needs the adapter that initViews creates.
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadHistories();
	}

	private void initViews() {
		emptyText = (TextView) getView().findViewById(R.id.txt_null);
		listView = (ZXHListView) getView().findViewById(R.id.lvw_history);
		editLayout = (RelativeLayout) getView().findViewById(R.id.layout_edit);
		selectAllButton = (Button) getView().findViewById(R.id.btn_all);
		deleteButton = (Button) getView().findViewById(R.id.btn_del);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		listView.setPullRefreshEnabled(false);
		adapter = new HistoryBrowserAdapter(getActivity());
		adapter.setItems(histories);
		listView.setListAdapter(adapter);
	}

	private void loadHistories() {
		List<HistoryRecord> list = HistoryManager.loadHistory(getActivity(), 2);
		// On a null or empty result only the empty-state text is shown, and histories keeps
		// whatever it already held.
		if(null != list && list.size() > 0) {
			emptyText.setVisibility(View.GONE);
			histories.clear();
			histories.addAll(list);
			adapter.setItems(histories);
			adapter.notifyDataSetChanged();
		}else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Requires initViews to have run, because adapter and editLayout are assigned there.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		adapter.setSelectMode(this.editMode);
		adapter.notifyDataSetChanged();
		editLayout.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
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
	
	/**
	 * 删除选中的浏览记录
	 */
	public void deleteSelected() {
		// The cast holds because initViews always creates a HistoryBrowserAdapter. Each selected
		// record is deleted from storage by its id and removed from the in-memory list, which
		// relies on HistoryRecord equality. When nothing is left, the empty-state text appears.
		List<HistoryRecord> records = ((HistoryBrowserAdapter)adapter).getSelectedItems();
		for(HistoryRecord record : records) {
			HistoryManager.deleteHistory(getActivity(), record.getId());
			histories.remove(record);
		}
		if(histories.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		}
		adapter.setItems(histories);
		adapter.notifyDataSetChanged();
	}
}
