/*
 * Loads a two-level category tree into a map category list. The constructor gives the adapter
 * allCategories and requests the first level. Each reply arrives as 10010, and msg.arg1 separates
 * first-level replies from second-level ones. First-level items are appended, and each item except
 * the one at index 0 triggers its own sub-category request. Those replies are stored in
 * subCategoryMap and handed to the adapter.
 */
package com.selritra.paradise.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.adapter.list.MapCategoryAdapter;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryFilter implements Handler.Callback {
	public ChannelsMapActivityNew channelsMapActivity;
	private Handler handler;
	public MapCategoryAdapter categoryAdapter = null;

	private ArrayList<FilterItem> allCategories = new ArrayList<FilterItem>();
	private Map<String, ArrayList<FilterItem>> subCategoryMap = new HashMap<String, ArrayList<FilterItem>>();

	public CategoryFilter(ChannelsMapActivityNew channelsMapActivity,
			View receiver, PopupWindow window) {
		this.channelsMapActivity = channelsMapActivity;
		this.handler = new Handler(this);

		ListView listview = (ListView) receiver
				.findViewById(R.id.listView_big_category);
		categoryAdapter = new MapCategoryAdapter(channelsMapActivity, window);
		categoryAdapter.setData(allCategories);
		listview.setAdapter(categoryAdapter);

		SearchConfigRequest.searchConfigPaged(handler, "4", "",
				R.id.handler_filter_level1);
	}

	public void appendCategories(ArrayList<FilterItem> list) {
		if (list != null && list.size() > 0) {
			allCategories.addAll(list);
			categoryAdapter.notifyDataSetChanged();
		}
	}

	public void addSubCategories(ArrayList<FilterItem> list) {
		if (list != null && list.size() > 0) {
			// The map key is the second item's value when the list has more than one entry,
			// otherwise the first's; e.g. [A, B, C] is stored under B's value, and a later list
			// with the same key replaces the earlier one.
			if (list.size() > 1) {
				subCategoryMap.put(list.get(1).getValue(), list);
			} else {
				subCategoryMap.put(list.get(0).getValue(), list);
			}

			categoryAdapter.setChannelMap(subCategoryMap);
			categoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				ToastUtil.showToast(channelsMapActivity,msg.obj.toString());
				break;
			case 10010:
				channelsMapActivity.handleResponseWithHandler(msg.obj, handler,
						new BaseActivity.ResponseCallback() {
							@Override
							public void onSuccess(Object originObj) {
								ArrayList<FilterItem> data = ResponseParser
										.parseTableFilters(originObj,
												msg.arg1);
								// arg1 is compared with the id given to the first-level request;
								// any other value is treated as a second-level reply.
								if (msg.arg1 == R.id.handler_filter_level1) {
									// 一级分类
									appendCategories(data);

									// 获取该分类下的二级分类
									for (int i = 1; i < data.size(); i++) {
										SearchConfigRequest.searchConfigPaged(
												handler, "", data.get(i).getTypeId(),
												R.id.handler_filter_level2);
									}

								} else {
									// 二级分类
									addSubCategories(data);
								}
							}
						});
				break;
			case 5001:
				ToastUtil.showRequestError(channelsMapActivity);
				break;
			default:
				break;
		}
		return false;
	}
}
