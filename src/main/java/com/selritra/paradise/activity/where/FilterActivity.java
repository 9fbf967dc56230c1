/*
 * Shows a list of filter options and returns the one the user taps to the caller through setResult
 * and finish. Type "1000" shows local sort options from FilterOptionsBase. Other types first read
 * a disk cache under where/searchType/type keyed by configValue, and on a cache miss they call
 * SearchConfigRequest. That reply comes back to messageHandler as message 10010, and the parsed
 * items are cached and then appended. The two click listeners differ only in the "key" extra they
 * return: the option's value for sort options, or the type string for fetched filters.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.GoBackClickListener;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.list.FilterAdapter;
import com.selritra.paradise.controller.FilterOptionsBase;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.FilterCache;
import com.selritra.paradise.search.request.SearchConfigRequest;

import java.io.File;
import java.util.ArrayList;

public class FilterActivity extends BaseActivity {

    private TextView titleView;

    private ImageButton backButton;

    private ListView listView;

    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();

    private FilterAdapter adapter = null;

    private DiskCache fileCache = null;

    private String searchType = "";

    private String label = "";

    private String type = "";

    /**
     * Falls back to type when no "configValue" extra is given; it serves as both the cache key and
     * the request parameter.
     */
    private String configValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateTopLayout(R.layout.include_filter_top);
        inflateContentLayout(R.layout.activity_filter);

        searchType = this.getIntent().getStringExtra("searchType.key");
        label = this.getIntent().getStringExtra("label");
        type = this.getIntent().getStringExtra("type");
        configValue = this.getIntent().getStringExtra("configValue");
        if (TextUtils.isEmpty(configValue)) {
            configValue = type;
        }
        initViews();

        // The "type" extra must be present, because equals is called on it directly.
        if (type.equals("1000")) {
            loadFromConfig();
        } else {
            loadFilterList();
        }
    }

    private void initViews() {
        // For example, searchType "2" and type "7" give the cache folder where/2/7.
        String subPath = "where" + File.separator + searchType + File.separator + type;
        fileCache = new DiskCache(subPath);
        titleView = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
        backButton.setOnClickListener(new GoBackClickListener(this));
        titleView.setText("请选择" + label);
        this.listView = (ListView) findViewById(R.id.lvw_filter);
        adapter = new FilterAdapter(this);
        adapter.setItems(items);
        this.listView.setAdapter(adapter);
    }

    private void loadFilterList() {
        this.listView.setOnItemClickListener(pickTypeListener);
        // A non-null cached list is shown directly and no request is sent.
        ArrayList<FilterItem> fileListInfos = FilterCache.loadFilter(fileCache, configValue);
        if (fileListInfos != null) {
            items.clear();
            items.addAll(fileListInfos);
            adapter.notifyDataSetChanged();
        } else {
            showProgress();
            // The progress dialog stays up until messageHandler receives a message.
            SearchConfigRequest.searchConfig(messageHandler, configValue, "");
        }
    }

    private void loadFromConfig() {
        this.listView.setOnItemClickListener(pickItemListener);
        // setItems replaces the adapter's list, so the items field is not shown in this mode.
        adapter.setItems(FilterOptionsBase.sortOptions(this));
        adapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener pickItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterItem filter = (FilterItem) adapter.getItem(position);
            Intent data = new Intent();
            // Sort options return their own value as "key", and the FilterItem itself goes under
            // "whereFilter.key".
            data.putExtra("key", filter.getValue());
            data.putExtra("whereFilter.key", filter);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private AdapterView.OnItemClickListener pickTypeListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterItem filter = (FilterItem) adapter.getItem(position);
            Intent data = new Intent();
            // Fetched filters return the filter type as "key", so the caller can tell which filter
            // was chosen.
            data.putExtra("key", type);
            data.putExtra("whereFilter.key", filter);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private void appendItems(ArrayList<FilterItem> resp) {
        if (resp != null && resp.size() > 0) {
            // Only a non-empty configValue is written to the cache; an empty or null reply is
            // neither cached nor shown.
            if (!"".equals(configValue)) {
                FilterCache.saveFilter(fileCache, configValue, resp);
            }
            items.addAll(resp);
            adapter.notifyDataSetChanged();
        }
    }

    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The dialog is dismissed for every message, including unknown codes.
            dismissProgress();
            switch (msg.what) {
            case 10010:
                handleResponseWithHandler(msg.obj, messageHandler, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        ArrayList<FilterItem> resp = ResponseParser.parseTableTypeFilters(data);
                        appendItems(resp);
                    }
                });
                break;
            default:
                break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as
            // Handler.Callback defines.
            return false;
        }
    });

}
