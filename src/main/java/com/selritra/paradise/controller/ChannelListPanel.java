/*
 * Runs the channel list shown under the map screen. The constructor finds the views in the
 * activity, adds a hidden footer, and attaches an adapter that holds an empty list. showChannels
 * resizes the list area and sets the title and row text by channel count, then gives the list to
 * the adapter and keeps it, with the mode, for later clicks. Clicks on the row either collapse the
 * panel or ask the activity to reload. Item clicks open a channel's detail or ask the activity to
 * show one item. Scrolling to the end while idle shows the footer and calls the activity's
 * loadMore.
 */
package com.selritra.paradise.controller;

import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.adapter.list.ChannelSearchAdapter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;

public class ChannelListPanel implements View.OnClickListener, AbsListView.OnScrollListener {

    private ChannelsMapActivityNew activity;
    private ArrayList<UserInfo> channels;
    private LinearLayout        panel;
    private TextView            titleView;
    private TextView            emptyText;
    private TextView            rowView;
    private LinearLayout        listContainer;
    private ListView            listView;
    private ZXHListFooterView   footerView;
    private ChannelSearchAdapter adapter;

    /**
     * Set by showChannels and read by the item click listener; -1 makes every item click open the
     * detail screen.
     */
    private int   mode;
    /**
     * Read once here in the constructor; the list height for several channels is derived from it.
     */
    private int   screenHeight;

    public ChannelListPanel(ChannelsMapActivityNew _activity, LinearLayout panelLayout) {

        activity = _activity;
        panel = panelLayout;
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        titleView = (TextView) activity.findViewById(R.id.tv_name);
        emptyText = (TextView) activity.findViewById(R.id.myText);
        rowView = (TextView) activity.findViewById(R.id.myrow);

        rowView.setOnClickListener(this);
        listView = (ListView) activity.findViewById(R.id.myList);
        listContainer = (LinearLayout) activity.findViewById(R.id.middleLayout);
        footerView = new ZXHListFooterView(activity);
        footerView.setVisibility(View.GONE);

        // The footer is added before setAdapter, which older Android releases require for footers.
        listView.addFooterView(footerView);
        adapter = new ChannelSearchAdapter(activity);
        // Gives the adapter a non-null list before the first showChannels call.
        adapter.setData(new ArrayList<UserInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(this);

    }

    /**
     * show all channels list in listView
     * @param channelsList
     */
    public void showChannels(ArrayList<UserInfo> channelsList,int _mode) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
        Drawable rightArrow;
        // channelsList must not be null, since its size is read here before any other check.
        if (channelsList.size()>1) {
            titleView.setText("附近培训网点(" + channelsList.size() + ")");
            titleView.setTextColor(activity.getResources().getColor(R.color.reserva_gray1_color));
            rowView.setText("");
            rightArrow = activity.getResources().getDrawable(R.drawable.map_double_arrow);
            // Two fifths of the screen; e.g. a 1920 px tall screen gives a 768 px list area.
            layoutParams.height = (screenHeight * 2) / 5;
        }
        else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            titleView.setText("附近培训机构");
            // The count comes from the activity's resultList, not from channelsList.
            rowView.setText("全部" + activity.resultList.size() + "条");
            titleView.setTextColor(activity.getResources().getColor(R.color.orange));
            rightArrow = activity.getResources().getDrawable(R.drawable.ico_row_rt);
            rowView.setPadding(0,0,5,0);
        }

            // setCompoundDrawables draws a drawable using its bounds, so the bounds must be set
            // first or the arrow does not appear.
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            rowView.setCompoundDrawables(null,null,rightArrow,null);

        listContainer.setLayoutParams(layoutParams);
        show();
        // Hides the footer that a scroll-triggered load may have shown, because a new list
        // replaces the old one.
        footerView.setVisibility(View.GONE);
        this.channels = channelsList;
        this.mode = _mode;
        if (channelsList != null && channelsList.size() > 0) {

            emptyText.setVisibility(View.GONE);
            adapter.setMarkerMode(true, _mode);
            adapter.setData(channelsList);
            adapter.notifyDataSetChanged();
        }
        else {
            // An empty list updates the text and shows emptyText.
            adapter.setData(channelsList);
            adapter.notifyDataSetChanged();
            emptyText.setText("没有找到相关的校区");
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏列表
     */
    public void hide() {
        listContainer.setVisibility(View.GONE);
    }

    /**
     * 显示列表
     */
    public void show() {
        listContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myrow:
                // With several channels the row collapses the panel and the list. With one channel
                // it asks the activity to reload results. channels is set only by showChannels, so
                // that must run before the row is clicked.
                if (channels.size() > 1) {
                    panel.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                } else {
                    activity.reloadResults();
                }

                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The footer row has no channel behind it.
            if (position >= channels.size()) {
                return;
            }
            // Mode -1 opens the detail screen for every item, whatever its level.
            if(mode == -1){
                Navigator.startChannelDetail(activity, channels.get(position));
                return;
            }
            // Level 0 items, or a list of one, open the detail screen. Otherwise the activity is
            // asked to show just that channel in the current mode.
            if(channels.get(position).getLevel() == 0 || channels.size() == 1){
                Navigator.startChannelDetail(activity, channels.get(position));
            }else{
                activity.showSingleItem(channels.get(position), mode);
            }

        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row. With 20 channels the count is 21, so the end is
        // reached when the last visible position is 20.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // A list shorter than one page does not trigger loading or show the footer.
            if (adapter.getCount() >= ChannelsMapActivityNew.pageSize) {
                footerView.setVisibility(View.VISIBLE);
                activity.loadMore();
            }
        }
    }
}
