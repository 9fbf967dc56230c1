/*
 * Shows a city list with a pinned section header, a letter index bar and a search box, and saves
 * the tapped city as the manual location. On the first run (the "CityFirst" preference still true)
 * the raw resource is copied to dbPath on the main thread before CityDatabase opens it; later runs
 * open it directly. showCityList fills cities, then buildSectionIndex maps letter indexes to list
 * positions, then adapters and listeners are attached. Both adapters, the scroll header and the
 * click handlers read the shared cities and searchResults lists by position.
 */
package com.selritra.paradise.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.db.CityDatabase;
import com.selritra.paradise.model.CartItem;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.LetterView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityFilterActivity extends BaseActivity implements
		LetterView.OnLetterChangedListener {
	private final String tag = CityFilterActivity.class.getSimpleName();
	private CityDatabase cityDb;
	/**
	 * Set in onCreate before anything else runs; both copyDatabase and the CityDatabase
	 * constructor use it.
	 */
	private String dbPath;
	private TextView headTitleView;
	/**
	 * Recomputed on every scroll callback: true when the first two visible rows both have selected
	 * set.
	 */
	private boolean hotSectionShown;
	/**
	 * Acts only while CityFirst is still true, so it copies at most once per successful run. If
	 * the copy throws, the flag stays true and cityDb stays null, and showCityList then opens the
	 * database itself.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PrefsStore.getInstance(CityFilterActivity.this).getBoolean(
					"CityFirst", true)) {
				try {
					copyDatabase(); // 先把数据库拷贝到对应路径
					// The flag is cleared right after the copy succeeds, before the database is
					// opened.
					PrefsStore.getInstance(CityFilterActivity.this).setBoolean(
							"CityFirst", false);
					cityDb = new CityDatabase(CityFilterActivity.this, dbPath);
				} catch (Exception e) {
					LogUtil.error(tag, e.getMessage());
				}
				showCityList();
			}
		}
	};
	/**
	 * Created in showCityList; the search text watcher refreshes it after refilling searchResults.
	 */
	private SearchResultAdapter searchAdapter;
	/**
	 * 搜索结果
	 */
	private java.util.ArrayList<CartItem> searchResults = new ArrayList<CartItem>();
	/**
	 * The section index and pinned header compare neighbouring rows, so rows with the same getSku
	 * must be adjacent.
	 */
	private List<CartItem> cities = new ArrayList<CartItem>();
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.city_filter_layout);

		headTitleView = (TextView) findViewById(R.id.headTitle);
		titleView = ((TextView) findViewById(R.id.txt_title));
		titleView.setText(getString(R.string.city_list));
		((LetterView) findViewById(R.id.myLetterTable))
				.setOnLetterChangedListener(this);

		// The app's data directory ("/data/data/<package>" on a device) holds filter.db, the path
		// that copyDatabase writes and CityDatabase opens.
		dbPath = getFilesDir().getParent() + "/filter.db";
		if (PrefsStore.getInstance(this).getBoolean("CityFirst", true)) {
			LogUtil.debug(tag, "第一次加载数据库.......");
			// loadHandler was created on the main thread, so handleMessage, and the view setup in
			// showCityList, run there rather than on this thread.
			new Thread() {
				@Override
				public void run() {
					loadHandler.sendEmptyMessage(1);
				}
			}.start();
		} else {
			showCityList();
		}

	}

	/**
	 * Appends to cities rather than replacing it, then builds the index before the adapters read
	 * it.
	 */
	public void showCityList() {

		if (cityDb == null)
			cityDb = new CityDatabase(this, dbPath);
		cities.addAll(cityDb.loadCities());

		// Must follow the load, since the index stores positions within cities.
		buildSectionIndex();

		CityListAdapter cityListAdapter = new CityListAdapter();
		((ListView) findViewById(R.id.myList)).setAdapter(cityListAdapter);

		searchAdapter = new SearchResultAdapter();
		((ListView) findViewById(R.id.mySearchList)).setAdapter(searchAdapter);

		// Tapping the shadow swaps it for the search layout and cancel button. Clearing the box
		// makes the text watcher empty searchResults.
		findViewById(R.id.myShandow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.myShandow).setVisibility(View.GONE);
						findViewById(R.id.searchLayout).setVisibility(
								View.VISIBLE);
						findViewById(R.id.cancle).setVisibility(View.VISIBLE);
						((EditText) findViewById(R.id.searchbox)).setText("");
					}
				});

		((ListView) findViewById(R.id.myList))
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// If the first two visible rows are both selected, or share a getSku, the
						// header sits inside one section. It is pinned at margin 0 with that
						// section's title.
						hotSectionShown = cities.get(firstVisibleItem).selected
								&& cities.get(firstVisibleItem + 1).selected;
						if (hotSectionShown
								|| cities
										.get(firstVisibleItem)
										.getSku()
										.equals(cities
												.get(firstVisibleItem + 1)
												.getSku())) {
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headTitleView
									.getLayoutParams();
							params.topMargin = 0;
							headTitleView.setLayoutParams(params);
							headTitleView.setText(hotSectionShown ? "热门" : cities.get(firstVisibleItem).getSku());
						} else {
							// Otherwise the first visible row ends its section, and the header is
							// pushed up as that row's bottom rises. For example, with a 40px
							// header and a row bottom at 25, topMargin becomes -15.
							View sectionView = view.getChildAt(0);
							if (sectionView == null)
								return;
							float sectionHeight = headTitleView.getHeight();
							float sectionBottomLine = sectionView.getBottom();
							ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headTitleView
									.getLayoutParams();
							if (sectionBottomLine < sectionHeight) {
								params.topMargin = (int) (sectionBottomLine - sectionHeight);
								headTitleView.setLayoutParams(params);
								headTitleView
										.setText(cities.get(firstVisibleItem).selected ? "热门"
												: cities.get(firstVisibleItem)
														.getSku());
							} else if (params.topMargin != 0) {
								params.topMargin = 0;
								headTitleView.setLayoutParams(params);
							}
						}
					}
				});

		((EditText) findViewById(R.id.searchbox))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						System.out.println("onTextChanged " + start);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						System.out.println("beforeTextChanged " + count);
					}

					@Override
					public void afterTextChanged(Editable s) {
						System.out.println("afterTextChanged " + s.toString());
						// An empty box shows no results.
						if (s.toString().length() == 0) {
							searchResults.clear();
							searchAdapter.notifyDataSetChanged();
						} else {
							searchResults.clear();
							// Only the first typed character decides the match mode.
							String head = new StringBuilder(String.valueOf(s
									.toString().charAt(0))).toString()
									.toUpperCase();
							for (CartItem city : cities) {
								// Selected rows never appear in search results.
								if (city.selected) {
									continue;
								}
								// A leading ASCII letter matches by case-insensitive prefix of
								// getColor against the whole text. For example, "bj" keeps rows
								// whose getColor starts with "BJ". Any other first character
								// matches by substring of getName.
								if (head.matches("[A-Z]")
										|| head.matches("a-z")) {
									if (city.getColor()
											.toUpperCase()
											.startsWith(
													s.toString().toUpperCase())) {
										searchResults.add(city);
									}
								} else {
									if (city.getName()
											.contains(s.toString())) {
										searchResults.add(city);
									}
								}
							}
							searchAdapter.notifyDataSetChanged();
						}
					}
				});

		findViewById(R.id.cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.searchLayout).setVisibility(
								View.GONE);
						findViewById(R.id.cancle).setVisibility(View.GONE);
						findViewById(R.id.myShandow).setVisibility(
								View.VISIBLE);
						// Hides the keyboard opened for the search box.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.searchbox)).getWindowToken(),0);
					}
				});
		findViewById(R.id.imgbtn_goback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((ListView) findViewById(R.id.mySearchList))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ToastUtil.showLongToast(CityFilterActivity.this,
								getString(R.string.city_exchange));
						// The row name gets "市" appended, e.g. name X becomes "X市". If that equals
						// the last located city, the last coordinates are reused. Otherwise the
						// row's getPrice is stored as latitude and getWeight as longitude, both as
						// strings.
						String manualCity = new StringBuilder(String.valueOf(searchResults
								.get(position).getName())).append("市")
								.toString();
						LocationUtils.setManualCity(CityFilterActivity.this,
								manualCity);
						if (manualCity.equals(LocationUtils
								.getLastCity(CityFilterActivity.this))) {
							LocationUtils.setLatitude(CityFilterActivity.this,
									LocationUtils
											.getLastLatitude(CityFilterActivity.this));
							LocationUtils.setLongitude(
									CityFilterActivity.this,
									LocationUtils
											.getLastLongitude(CityFilterActivity.this));
						} else {
							LocationUtils.setLatitude(CityFilterActivity.this,
									"" + searchResults.get(position).getPrice());
							LocationUtils.setLongitude(CityFilterActivity.this,
									"" + searchResults.get(position).getWeight());
						}
						Map<String, String> sValue = new HashMap<String, String>();
						sValue.put("筛选城市", manualCity);
						// The chosen city is reported as a statistic before the screen closes.
						StatReporter.reportStat(CityFilterActivity.this,
								"cmd_stat_count", "home_city", sValue, 0);
						LogUtil.debug(tag,LocationUtils.getCity(CityFilterActivity.this));
						finish();
					}
				});

		((ListView) findViewById(R.id.myList))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ToastUtil.showLongToast(CityFilterActivity.this,
								getString(R.string.city_exchange));
						// Same handling as the search list, but position indexes cities directly.
						String manualCity = new StringBuilder(String.valueOf(cities.get(
								position).getName())).append("市").toString();
						LocationUtils.setManualCity(CityFilterActivity.this,
								manualCity);
						if (manualCity.equals(LocationUtils
								.getLastCity(CityFilterActivity.this))) {
							LocationUtils.setLatitude(CityFilterActivity.this,
									LocationUtils
											.getLastLatitude(CityFilterActivity.this));
							LocationUtils.setLongitude(
									CityFilterActivity.this,
									LocationUtils
											.getLastLongitude(CityFilterActivity.this));
						} else {
							LocationUtils.setLatitude(CityFilterActivity.this,
									"" + cities.get(position).getPrice());
							LocationUtils.setLongitude(CityFilterActivity.this,
									"" + cities.get(position).getWeight());
						}
						Map<String, String> sValue = new HashMap<String, String>();
						sValue.put("筛选城市", manualCity);
						StatReporter.reportStat(CityFilterActivity.this,
								"cmd_stat_count", "home_city", sValue, 0);
						LogUtil.debug(tag,LocationUtils.getCity(CityFilterActivity.this));
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cityDb.close();
	}

	/**
	 * Maps a letter index to a list position. Key 0 is the top, key 1 is the first non-selected
	 * row, and a section whose getSku starts with char c gets key c - 64.
	 */
	private HashMap<Integer, Integer> sectionIndex = new HashMap<Integer, Integer>();

	class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchResults.size();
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
			if (convertView == null) {
				convertView = View.inflate(CityFilterActivity.this,
						R.layout.city_filter_item_name, null);
			}
			((TextView) convertView.findViewById(R.id.searchName))
					.setText(searchResults.get(position).getName());
			return convertView;
		}
	}

	/**
	 * 索引表映射
	 */
	public void buildSectionIndex() {
		// Key 0 always points at the first row.
		sectionIndex.put(0, 0);
		boolean hasHot = false;
		for (int i = 0; i < cities.size(); i++) {
			if (!cities.get(i).selected) {
				// 第一个非热门城市对应索引 1
				if (!hasHot) {
					sectionIndex.put(1, i);
					hasHot = true;
				}
				cities.get(i).getSku().charAt(0);
				// A key is added at each boundary where the next row's getSku differs. For
				// example, if row 30 starts a section with 'C', key 3 maps to 30. A later section
				// with the same first char overwrites the earlier one.
				if (i + 1 < cities.size() && !cities.get(i + 1).getSku().equals(cities.get(i).getSku())) {
					char head = cities.get(i + 1).getSku().charAt(0);
					sectionIndex.put(head - 64, i + 1);
				}
			}
		}
	}

	@Override
	public void onLetterChanged(int letter) {
		// Indexes with no mapped section leave the list where it is.
		if (sectionIndex.get(letter) != null) {
			((ListView) findViewById(R.id.myList)).setSelection(sectionIndex
					.get(letter));
		}
	}

	class CityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cities.size();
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
			if (convertView == null) {
				convertView = View.inflate(CityFilterActivity.this,
						R.layout.city_filter_item, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(cities
					.get(position).getName());
			// Header label rules: row 0 always shows it; row 1 and every selected row hide it.
			// From row 2 on, a non-selected row shows it only when its getSku differs from the row
			// above. Every case ends with an explicit visibility because convertView is recycled.
			if (cities.size() > 1) {
				if (position == 1) {
					convertView.findViewById(R.id.sort_key).setVisibility(
							View.GONE);
				}
			}
			if (cities.get(position).selected) {
				convertView.findViewById(R.id.sort_key).setVisibility(
						View.GONE);
			} else if (position - 1 > 0) {
				if (cities.get(position - 1).getSku()
						.equals(cities.get(position).getSku())) {
					convertView.findViewById(R.id.sort_key).setVisibility(
							View.GONE);
				} else {
					convertView.findViewById(R.id.sort_key).setVisibility(
							View.VISIBLE);
				}
			}
			if (position == 0) {
				convertView.findViewById(R.id.sort_key).setVisibility(
						View.VISIBLE);
			}
			((TextView) convertView.findViewById(R.id.sort_key)).setText(cities
					.get(position).getSku());
			return convertView;
		}

	}

	/**
	 * Reads the whole raw resource into memory, then writes it to dbPath, replacing any file
	 * there. Exceptions propagate to loadHandler, which logs them.
	 */
	public void copyDatabase() throws Exception {
		InputStream is = getResources().openRawResource(R.raw.data);
		byte[] buffer = new byte[1024];
		int count = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((count = is.read(buffer)) != -1) {
			baos.write(buffer, 0, count);// 全部写到缓冲区
		}
		is.close();
		byte[] data = baos.toByteArray(); // 获取缓冲区数据
		FileOutputStream fos = new FileOutputStream(new File(dbPath));
		fos.write(data);
		fos.close();
	}
}
