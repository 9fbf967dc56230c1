/*
 * One page of the category pager: it shows a news list for the clan id passed in through
 * newInstance, using a HotNewsList presenter built when the view is created. On resume it redraws
 * the list, and for one fixed id it also reloads the list; on pause it pauses the presenter's
 * header.
 */
package com.selritra.paradise.activity.clan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.controller.HotNewsList;

public class InformationFragment extends BaseFrament{
	private HotNewsList presenter;
	/**
	 * Read from the arguments in onCreate, before onCreateView builds the presenter with it.
	 */
	private int clanId;
	@Override
	public void onResume() {
		super.onResume();
		// presenter stays null until onCreateView runs, so both lifecycle hooks check it first.
		if(presenter != null){
			presenter.newsAdapter.notifyDataSetChanged();
			// this special clan id reloads its list on every resume
			if(clanId == 999999)
				presenter.refresh();
		}
	}

	/**
	 * The id is stored in the arguments Bundle rather than passed to a constructor, so a fragment
	 * recreated by the fragment manager gets the same id back.
	 */
	public static InformationFragment newInstance(int clanId) {
		InformationFragment f = new InformationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("clanId", clanId);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clanId = getArguments().getInt("clanId");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.information_list, container, false);
		setupView(v);
		return v;
	}

	private void setupView(View v){
		presenter = new HotNewsList(this,v);	
		presenter.setGroup(clanId);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(presenter != null)
			presenter.pauseHeader();
	}

}
