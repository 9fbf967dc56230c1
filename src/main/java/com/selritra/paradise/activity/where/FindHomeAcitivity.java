/*
 * Fragment for the discovery page. It inflates its layout only when Counter.counter is 3 and
 * otherwise returns a null view. Each tapped entry opens a search, result, exhibit list or map
 * screen, and every click also sends one stat report.
 */
package com.selritra.paradise.activity.where;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.constants.Counter;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StatReporter;

import java.util.HashMap;
import java.util.Map;

public class FindHomeAcitivity extends BaseFrament implements View.OnClickListener {

	private TextView locationView;
	private Activity activity;

	public final String tag4 = FindHomeAcitivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host activity is kept from onCreate and used as the context for every navigation
		// call and for the stat report.
		activity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Clicks are bound only in this branch, so with any other counter value the fragment has
		// no view and nothing can be tapped.
		if (Counter.counter == 3) {
			view = inflater.inflate(R.layout.find_home_layout, container, false);
			bindClicks(view);
			loadData();
			initState();
		} else {
			Log.d("onCreateView", "find return");
		}
		return view;
	}

	private void bindClicks(View view) {
		view.findViewById(R.id.tv_find_edu).setOnClickListener(this);
		view.findViewById(R.id.tv_find_course).setOnClickListener(this);
		view.findViewById(R.id.btn_search).setOnClickListener(this);// 搜索教育机构或者课程
		view.findViewById(R.id.al_find_party).setOnClickListener(this);
		view.findViewById(R.id.al_find_mapsearch).setOnClickListener(this);
	}

	private void loadData() {
	}

	private void initState() {
	}

	@Override
	public void onClick(View v) {
		// Every branch that adds a label writes the same empty key, so the map holds at most one
		// entry; the search button leaves it empty.
		Map<String, String> labels = new HashMap<String, String>();
		switch (v.getId()) {

		case R.id.btn_search:// 搜索教育机构或者课程
			Navigator.startSearchActivity(activity, "1", false);
			break;
		case R.id.tv_find_edu:// 发现机构
			labels.put("", "");
			Navigator.startSearchResultByType(activity, "1");
			break;
		case R.id.tv_find_course:// 发现课程
			labels.put("", "");
			Navigator.startCourseSearchResult(activity, "1", "");
			break;
		case R.id.al_find_party:

			labels.put("", "");
			Intent intent = new Intent(activity, ExhibitListActivity.class);
			intent.putExtra("title", "");
			startActivity(intent);
			break;
		case R.id.tv_find_school:
			labels.put("", "");
			Navigator.startSearchResultByType(activity, "0");
			break;
		case R.id.al_find_mapsearch:
			labels.put("", "");
			Navigator.startChannelsMap(activity);
			break;

		}
		// Runs after the switch for any clicked view, so each click gives exactly one report,
		// including clicks whose id matches no case.
		StatReporter.reportStat(activity, "cmd_stat_count", "find_function", labels, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1003 is acted on: it writes the current city from LocationUtils into
		// locationView. The base class still receives every result afterwards.
		switch (requestCode) {

		case 1003:
			locationView.setText(LocationUtils.getCity(activity));
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
