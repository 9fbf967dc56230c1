/*
 * Takes a search keyword, lets the user pick a category from a suggestion list, then either
 * returns the keyword to the caller or opens a result screen. Alongside this it keeps a
 * most-recent-first keyword history in a DiskCache under "history". onCreate reads the search type
 * and two mode flags, and initViews builds the type list and the header-topped history list and
 * loads the stored history. Clicks on the type list and on history items both go through doSearch,
 * which records the keyword before branching. The history is written back to disk only in
 * onDestroy.
 */
package com.selritra.paradise.activity.where;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.list.SearchTypeAdapter;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.cache.DiskCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private DiskCache historyCache = null;
	private ListView resultListView;
	private ImageButton backButton;
	private LinearLayout searchLayout;
	private EditText searchEdit;
	private ImageView clearIcon;
	private String searchType = "";
	/**
	 * Cleared in onDestroy; doSearch calls finish() on it when exitAfterSearch is set.
	 */
	public static Activity  activityInstance;
	private ListView typeListView;
	private SearchTypeAdapter typeAdapter;
	private View historyHeader;
	private Button emptyButton;
	
	public static String resultKey = "isResult";
	public static String exitKey = "isExit";
	/**
	 * When true, doSearch hands the keyword back with setResult instead of opening a result
	 * screen.
	 */
	private boolean isResultMode = false;
	private boolean exitAfterSearch = false;
	
	/**
	 * Backs historyAdapter directly, so each change shows only after refreshHistoryView calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> historyList = new ArrayList<String>();
	private ArrayAdapter<String> historyAdapter = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflateContentLayout(R.layout.activity_search);
		historyCache = new DiskCache("where");
		// getExtras() must be non-null, and missing boolean flags read as false.
		searchType = getIntent().getExtras().getString("searchType.key");
		isResultMode = getIntent().getExtras().getBoolean(resultKey);
		exitAfterSearch = getIntent().getExtras().getBoolean(exitKey);
		initViews();
		bindListeners();
	}
	
	//初始化
	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		
		clearIcon = (ImageView) findViewById(R.id.imgv_delete);
		clearIcon.setOnClickListener(this);
		
		typeListView = (ListView) findViewById(R.id.listview_search_type);
		typeAdapter = new SearchTypeAdapter(this);
		typeListView.setAdapter(typeAdapter);
		
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		resultListView = (ListView) findViewById(R.id.lvw_search);
		
		historyHeader = getLayoutInflater().inflate(R.layout.list_item_search_history_title, null);
		emptyButton = (Button) historyHeader.findViewById(R.id.btn_empty);
		emptyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// The non-selectable header shifts every history row down by one position, which
		// HistoryItemClickListener undoes.
		resultListView.addHeaderView(historyHeader, null, false);
		
		historyAdapter = new ArrayAdapter<String>(this, R.layout.list_item_textview, R.id.text, historyList);
		resultListView.setAdapter(historyAdapter);
		resultListView.setOnItemClickListener(new HistoryItemClickListener());
		
		loadHistory();
	}
	
	private void loadHistory() {
		// A missing or empty cached list is ignored, and the list starts empty.
		ArrayList<String> _cityHistory = (ArrayList<String>) historyCache.loadObject("history");
		if(_cityHistory != null && _cityHistory.size() > 0) { // 排除空的搜索历史记录
			historyList.addAll(_cityHistory);
		}
		refreshHistoryView();
	}
	
	private void refreshHistoryView(){
		historyAdapter.notifyDataSetChanged();
		// The clear button shows only while there are entries to remove.
		if(historyList.size() > 0){
			emptyButton.setVisibility(View.VISIBLE);
		}else {
			emptyButton.setVisibility(View.GONE);
		}
	}

	private void addToHistory(String keyword) {
		// 排除重复的记录
		if(historyList.contains(keyword)){
			historyList.remove(historyList.indexOf(keyword));
		}
		historyList.add(0, keyword);
	}
	
	private void saveHistory() {
		// 保存
		historyCache.saveObject("history", historyList);
		
	}
	@Override
	protected void onDestroy() {
		// Clearing with btn_empty and new searches reach the disk only through saveHistory here.
		activityInstance = null;
		super.onDestroy();
		saveHistory();
	}
	
	//绑定监听器
	private void bindListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Any text shows the clear icon and the type list, and the current text is passed
				// to the adapter as its keyword.
				if (charSequence.length() > 0) {// length != 0
					clearIcon.setVisibility(View.VISIBLE);
					typeListView.setVisibility(View.VISIBLE);
					typeAdapter.setKeyword(charSequence.toString());
					typeAdapter.notifyDataSetChanged();
				} else {
					clearIcon.setVisibility(View.GONE);
					typeListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String keyword = searchEdit.getText().toString();
				// Rows 0, 1 and 2 set search types "1", "2" and "0"; any other row is ignored.
				if (position == 0) {
					searchType = "1";
					doSearch(keyword);
				} else if (position == 1) {// 按照课程名称搜索
					searchType = "2";
					doSearch(keyword);
				}else if(position == 2){
					searchType = "0";
					doSearch(keyword);
				}
			}
		});

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchLayout.setSelected(true);
				} else {
					searchLayout.setSelected(false);
				}
			}
		});
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.imgv_delete:
			searchEdit.setText("");
			break;
		case R.id.btn_empty:
			historyList.clear();
			refreshHistoryView();
			break;
		default:
			break;
		}
	}

	/**
	 * execute search
	 * @param keyword 搜索关键字
	 */
	private void doSearch(String keyword) {
		// An empty keyword only toasts; nothing is recorded or searched.
		if(!TextUtils.isEmpty(keyword)){
			addToHistory(keyword);
			refreshHistoryView();
			
			// Result mode returns the keyword under "searchKeyWords.key" with RESULT_OK and
			// closes.
			if(isResultMode){
				Intent data = new Intent();
				data.putExtra("searchKeyWords.key", keyword);
				setResult(RESULT_OK, data);
				finish();
			}else{
				if (exitAfterSearch) {
					activityInstance.finish();
				}
				
				Map<String, String> map = new HashMap<String, String>();
				// Type "2" opens course results, and every other type opens keyword results. The
				// stat records the category and the keyword.
				if(searchType.equals("2")){// 按课程搜索
					Navigator.startCourseSearchResult(this, searchType, keyword);
					map.put("搜索类型", "课程");
				}else {// 按校区搜索
					Navigator.startSearchResultByKeywords(this, searchType, keyword);
					map.put("搜索类型", "校区");
				}
				
				map.put("搜索关键字", keyword);
				StatReporter.reportStat(this, "cmd_stat_count", "find_search", map, 0);
			}

		}else{
			ToastUtil.showToast(this, "请输入搜索关键字");
		}
	}
	
	class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one to skip the history header row.
			String keyword = historyAdapter.getItem(position - 1);
			doSearch(keyword);
		}
	}

}
