/*
 * Fills a popup list with either fixed sort options or a category filter list and passes the
 * clicked entry to the search activity with filter code 1002. A region of "1000" selects the fixed
 * options from FilterOptionsBase; any other region reads a list cached under where/category/region
 * and requests it on a cache miss, with the handler saving and appending the reply. Clicks are
 * routed by the activity's runtime type to applyFilter or applyFilterResult, then the row becomes
 * the only selection and the popup closes.
 */
package com.selritra.paradise.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.where.SearchResultActivity;
import com.selritra.paradise.activity.where.SearchResultCourseActivity;
import com.selritra.paradise.adapter.list.FilterAdapter;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.FilterCache;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.io.File;
import java.util.ArrayList;

public class SortFilterPopup {
    private PopupWindow popup;

    private BaseActivity activity;
    private ListView listView;
    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
    private FilterAdapter adapter = null;
    private DiskCache dataStore = null;

    private String category = "";
    private String sortKey = "";
    /**
     * Always ends up equal to the region, since the constructor fills it while it is still empty.
     */
    private String cacheKey = "";

    public SortFilterPopup(BaseActivity activity, View parent, String category, String region, PopupWindow popup) {
        this.activity = activity;
        this.category = category;
        this.sortKey = region;
        this.popup = popup;

        // cacheKey is still "" at this point, so this branch always runs.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = region;
        }

        initViews(parent);

        // region must not be null; "1000" picks the fixed sort options and the listener that sends
        // each option's own value.
        if (region.equals("1000")) {
            loadSortOptions();
        } else {
            loadCachedItems();
        }
    }

    private void initViews(View parent) {
        String path = "where" + File.separator + this.category + File.separator + this.sortKey;
        dataStore = new DiskCache(path);

        listView = (ListView) parent.findViewById(R.id.lvw_filter);
        adapter = new FilterAdapter(activity);

        adapter.setItems(items);
        adapter.setPlainText(true);
        listView.setAdapter(adapter);
    }

    private void loadCachedItems() {
        listView.setOnItemClickListener(sortClickListener);
        ArrayList<FilterItem> cache = FilterCache.loadFilter(dataStore, cacheKey);
        // Only null is a miss; no progress indicator is shown while the request runs.
        if (cache != null) {
            items.clear();
            items.addAll(cache);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            SearchConfigRequest.searchConfig(handler, cacheKey, "");
        }
    }


    private void loadSortOptions() {
        listView.setOnItemClickListener(activityClickListener);
        // The adapter is given the sort options list instead of items, so items stays empty and no
        // request or appendItems happens on this path.
        adapter.setItems(FilterOptionsBase.sortOptions(activity));
        adapter.notifyDataSetChanged();
    }

    private void appendItems(ArrayList<FilterItem> items) {
        if (items != null && items.size() > 0) {
            if (!"".equals(cacheKey)) {
                FilterCache.saveFilter(dataStore, cacheKey, items);
            }
            this.items.addAll(items);
            adapter.setItems(this.items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used for the fixed sort options: the key sent is the option's own value.
     */
    private OnItemClickListener activityClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            FilterItem item = (FilterItem) SortFilterPopup.this.adapter.getItem(position);
            // An activity of any other type gets no filter call, but the row is still selected and
            // the popup closed.
            if (activity instanceof SearchResultActivity) {
                ((SearchResultActivity) activity).applyFilter(1002, item.getValue(), item);
            } else if (activity instanceof SearchResultCourseActivity) {
                ((SearchResultCourseActivity) activity).applyFilterResult(1002, item.getValue(), item);
            }
            SortFilterPopup.this.adapter.selectOnly(position, true);
            popup.dismiss();
        }
    };

    /**
     * Used for fetched lists: every entry is sent with the same sortKey, the region this popup was
     * built with.
     */
    private OnItemClickListener sortClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            FilterItem item = (FilterItem) SortFilterPopup.this.adapter.getItem(position);
            if (activity instanceof SearchResultActivity) {
                ((SearchResultActivity) activity).applyFilter(1002, sortKey, item);
            } else if (activity instanceof SearchResultCourseActivity) {
                ((SearchResultCourseActivity) activity).applyFilterResult(1002, sortKey, item);
            }
            SortFilterPopup.this.adapter.selectOnly(position, true);
            popup.dismiss();
        }
    };

    /**
     * Only msg.what 10010 is handled; failure codes are dropped without a message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10010:
                    activity.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            ArrayList<FilterItem> items = ResponseParser.parseTableTypeFilters(result);
                            appendItems(items);
                        }
                    });
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
