/*
 * Shows search results in a ListView with a footer, and asks the host activity for more rows when
 * the list is scrolled to the bottom. The host must implement LoadMoreListener, and setAdapter
 * must be called before the view is created so that initViews can attach the adapter. The host
 * toggles the footer to mark a load in progress, and setItems hands new rows to the adapter.
 */
package com.selritra.paradise.activity.where;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.BottomScrollListener;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.view.ZXHListFooterView;
import com.selritra.paradise.view.search.SearchCategoryDialog;

import java.util.ArrayList;

public class SearchResultListFragment extends BaseFrament {

	private ListView listView;
	private BaseListAdapter adapter;
	private ArrayList<UserInfo> items = new ArrayList<UserInfo>();
	private ZXHListFooterView footerView;
	/**
	 * Set in onAttach from the host activity and called when the list reaches the bottom.
	 */
	LoadMoreListener listener;
	private String searchType = "";
	private Button categoryButton;

	public void setAdapter(BaseListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails unless the host implements LoadMoreListener, and the new exception
			// carries the host's description.
			listener = (LoadMoreListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	/**
	 * Replaces the list reference and tells the adapter to redraw; it needs the adapter set
	 * earlier through setAdapter.
	 */
	public void setItems(ArrayList<UserInfo> items) {
		this.items = items;
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * footerView is created in onCreateView, so the footer methods may be called only after the
	 * view exists.
	 */
	public void setFooterVisibility(int visibility) {
		footerView.setVisibility(visibility);
	}

	public int getFooterVisibility() {
		return footerView.getVisibility();
	}

	public static interface LoadMoreListener {

		public void onLoadMore();
	}

	BottomScrollListener.OnBottomListener bottomListener = new BottomScrollListener.OnBottomListener() {

		@Override
		public void onBottomReached() {
			listener.onLoadMore();
		}
	};

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.lvw_search);
		footerView = new ZXHListFooterView(rootView.getContext());
		listView.addFooterView(footerView);
		BottomScrollListener scrollListener = new BottomScrollListener(
				bottomListener);
		listView.setOnScrollListener(scrollListener);
		items = new ArrayList<UserInfo>();
		// If setAdapter has not been called by now, the list is left without an adapter.
		if (adapter != null) {
			adapter.setItems(items);
			listView.setAdapter(adapter);
		}
		categoryButton = (Button) rootView.findViewById(R.id.btn_category);
		categoryButton.setOnClickListener(categoryClickListener);
	}

	private View.OnClickListener categoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchCategoryDialog.show(getActivity(), searchType);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_list,
				container, false);
		initViews(rootView);
		return rootView;
	}
}
