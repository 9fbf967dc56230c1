/*
 * Drives a two-level filter list inside a popup: the left list holds first-level entries and the
 * right list holds the entries under the picked one. Both levels are read first from a disk cache
 * under where/category/region and fetched over the network only when the cache has nothing, with
 * replies arriving on the handler and saved back to the same cache. Picking the first left entry
 * or any right entry hands the item to the activity through applyFilter with code 1001 and level
 * "5", then dismisses the popup. The constructor must run initViews before loadData, since
 * loadData attaches adapters to the list views found there.
 */
package com.selritra.paradise.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.SearchResultActivity;
import com.selritra.paradise.activity.where.SearchResultBaseActivity;
import com.selritra.paradise.adapter.list.FilterAdapter;
import com.selritra.paradise.adapter.list.FilterLevelAdapter;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.FilterCache;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.io.File;
import java.util.ArrayList;

public class CategoryFilterPopup {
    public static final String FILTER_PATH = "where" + File.separator + "Filter" + File.separator;

    private PopupWindow popup;

    private ListView firstListView;
    private ListView secondListView;
    private ArrayList<FilterItem> firstLevel = new ArrayList<FilterItem>();
    private ArrayList<FilterItem> secondLevel = new ArrayList<FilterItem>();
    private FilterLevelAdapter firstAdapter = null;
    private FilterAdapter secondAdapter = null;
    private DiskCache dataStore = null;

    private SearchResultActivity activity;
    /**
     * Name of the last picked left entry; it is the cache key for that entry's right-level list
     * and the test that a second-level reply still belongs to the current pick. Empty until a left
     * entry other than the first is picked.
     */
    private String selectedFirstKey = "";
    /**
     * Holds the picked left entry's type id, not its name; it is copied onto the right list's
     * first entry when that entry is clicked.
     */
    private String selectedFirstName = "";

    private String category = "";
    private String region = "";

    public CategoryFilterPopup(SearchResultActivity activity, View parent, String category, String region, PopupWindow popup) {
        this.activity = activity;
        this.category = category;
        this.region = region;
        this.popup = popup;

        initViews(parent);
        loadData();
    }

    private void initViews(View parent) {
        firstListView = (ListView) parent.findViewById(R.id.lvw_area);
        secondListView = (ListView) parent.findViewById(R.id.lvw_street);

        firstListView.setOnItemClickListener(firstClickListener);
        secondListView.setOnItemClickListener(secondClickListener);
    }

    private void loadData() {
        firstAdapter = new FilterLevelAdapter(activity);
        firstAdapter.setItems(firstLevel);

        secondAdapter = new FilterAdapter(activity);
        secondAdapter.setItems(secondLevel);

        // Both levels share this one cache directory: the first level is stored under the region
        // key and each second level under its parent entry's name.
        String path = "where" + File.separator + this.category + File.separator + this.region;
        dataStore = new DiskCache(path);

        firstListView.setAdapter(firstAdapter);
        secondListView.setAdapter(secondAdapter);

        ArrayList<FilterItem> cache = FilterCache.loadFilter(dataStore, this.region);
        // A missing or empty cached list triggers the request; the handler routes the reply to
        // addFirstLevel when msg.arg1 equals handler_filter_level1.
        if (cache == null || cache.size() <= 0) {
            SearchConfigRequest.searchConfigPaged(handler, this.region, "", R.id.handler_filter_level1);
        } else {
            firstLevel.addAll(cache);
        }

        // Runs in both branches; on the request path the list is still empty here and fills later
        // in addFirstLevel.
        firstAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the handler with the parsed first-level reply; a null or empty result is
     * ignored, so nothing is cached and the list stays as it was.
     */
    public void addFirstLevel(ArrayList<FilterItem> items) {
        if (items != null && items.size() > 0) {
            FilterCache.saveFilter(dataStore, region, items);
            firstLevel.addAll(items);
            firstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches under selectedFirstKey, the same key the left click reads with loadFilter, so picking
     * that entry again skips the network. Entries are appended, relying on the left click having
     * cleared the list first.
     */
    public void addSecondLevel(ArrayList<FilterItem> items) {
        if (items != null && items.size() > 0) {
            if (!"".equals(selectedFirstKey)) {
                FilterCache.saveFilter(dataStore, selectedFirstKey, items);
            }
            secondLevel.addAll(items);
            secondAdapter.setItems(secondLevel);
            secondAdapter.notifyDataSetChanged();
        }
    }

    private OnItemClickListener firstClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            FilterItem item = (FilterItem) firstAdapter.getItem(position);
            firstAdapter.setSelectedPosition(position);
            firstAdapter.notifyDataSetInvalidated();

            // The first left entry applies at once with no second level: the popup closes and the
            // right list is emptied.
            if (position == 0) {
                activity.applyFilter(1001, "5", item);
                popup.dismiss();
                secondLevel.clear();
                secondAdapter.notifyDataSetChanged();
            } else {
                // Cleared before loading so the right list never mixes the children of two
                // different parents.
                secondLevel.clear();

                selectedFirstKey = item.getName();
                selectedFirstName = item.getTypeId();

                ArrayList<FilterItem> cache = FilterCache.loadFilter(dataStore, item.getName());
                // Only a null result falls through to the request; a non-null cached list, even an
                // empty one, is shown as is.
                if (cache != null) {
                    secondLevel.addAll(cache);
                } else {
                    // The request carries the item's position, so a reply that comes after another
                    // item was picked is dropped.
                    SearchConfigRequest.searchConfigPaged(handler, "", item.getTypeId(), position);
                }

                secondAdapter.setItems(secondLevel);
                secondAdapter.notifyDataSetChanged();
            }

        }
    };

    private OnItemClickListener secondClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            FilterItem item = (FilterItem) secondAdapter.getItem(position);

            // the first entry stands for the whole first-level selection
            if (position == 0) {
                // The item is rewritten in place with the saved left-entry name and type id, so
                // the activity receives the parent's values rather than the row's own.
                item.setName(selectedFirstKey);
                item.setTypeId(selectedFirstName);
                item.setLevel("5");
            }

            activity.applyFilter(1001, "5", item);
            secondAdapter.selectOnly(position, true);
            popup.dismiss();

            // Only the name is blanked after the call; the type id and level "5" set above stay on
            // the item.
            if (position == 0) {
                item.setName("");
            }
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what 10010 carries a server reply, 5001 a request failure and 1 a text message
            // shown as a toast; other codes are ignored.
            switch (msg.what) {
                case 10010:
                    activity.handleResponseWithHandler(msg.obj, handler, new SearchResultBaseActivity.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            final ArrayList<FilterItem> items = ResponseParser.parseTableFilters(result, msg.arg1);

                            if (msg.arg1 == R.id.handler_filter_level1) {
                                addFirstLevel(items);
                            } else if (firstLevel.get(msg.arg1).getName().equals(selectedFirstKey)) {
                                addSecondLevel(items);
                            }
                        }
                    });
                    break;
                case 5001:
                    ToastUtil.showRequestError(activity);
                    break;
                case 1: {
                    ToastUtil.showToast(activity, msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
}
