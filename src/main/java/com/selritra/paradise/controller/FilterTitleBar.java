/*
 * Builds a three-tab filter bar (area, category, sort) into the activity's filter title container
 * and opens a drop-down popup for whichever tab is clicked. Each popup and the controller that
 * fills it is created on first click and kept, so later clicks reopen the same list with its
 * loaded data and selection. While a popup is shown its tab is drawn in orange with an up arrow
 * and a visible marker; dismissing any popup resets all three tabs. The selection callbacks write
 * the chosen item's name into the matching tab, or blank it when the item carries no real value.
 */
package com.selritra.paradise.controller;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.SearchResultActivity;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.view.ZXHFilterTextView;
import com.selritra.paradise.view.widgt.PopupWindowFactory;

public class FilterTitleBar extends FilterOptionsBase implements OnClickListener {
    private SearchResultActivity activity;
    private ZXHFilterTextView nearbyView;
    private ZXHFilterTextView categoryView;
    private ZXHFilterTextView sortView;
    private ImageView nearbyArrow;
    private ImageView categoryArrow;
    private ImageView sortArrow;

    private int screenHeight;
    private String regionName = "";
    private CategoryFilterPopup categoryFilter;

    private PopupWindow areaPopup = null;
    private PopupWindow categoryPopup = null;
    private PopupWindow sortPopup = null;

    private AreaFilterPopup areaFilter;

    public FilterTitleBar(SearchResultActivity activity, String region) {
        this.activity = activity;
        this.regionName = region;

        initViews();

        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Inflates the tab row into container, which the base class holds; must run before any click
     * or selection callback, since they use the views found here.
     */
    public void initViews() {
        container = (LinearLayout) activity.findViewById(R.id.llyt_filter_title);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.include_filter_channel_title_tri, null);
        container.addView(view);

        nearbyView = (ZXHFilterTextView) view.findViewById(R.id.flyt_nearby);
        categoryView = (ZXHFilterTextView) view.findViewById(R.id.flyt_category);
        sortView = (ZXHFilterTextView) view.findViewById(R.id.flyt_sort);

        nearbyView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        sortView.setOnClickListener(this);

        nearbyArrow = (ImageView) view.findViewById(R.id.imgv_triangle_nearby);
        categoryArrow = (ImageView) view.findViewById(R.id.imgv_triangle_category);
        sortArrow = (ImageView) view.findViewById(R.id.imgv_triangle_sort);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flyt_nearby:
                highlightTitle(nearbyView, nearbyArrow);
                showAreaPopup(view, regionName);
                break;
            // The category name comes from the view's tag, which must be set before this tab is
            // clicked or toString fails.
            case R.id.flyt_category: {
                String categoryName = categoryView.getTag().toString();
                showCategoryPopup(view, regionName, categoryName);
                highlightTitle(categoryView, categoryArrow);
                break;
            }
            case R.id.flyt_sort:
                // Passing "1000" as the region makes SortFilterPopup show the fixed sort options
                // instead of a cached or fetched list.
                showSortPopup(view, regionName, "1000");
                highlightTitle(sortView, sortArrow);
                break;
            default:
                break;
        }
    }

    /**
     * Puts all three tabs back to dark text, hidden markers and down arrows; run from every
     * popup's dismiss listener.
     */
    private void resetTitleColors() {
        nearbyView.setTextColor(0xFF262626);
        categoryView.setTextColor(0xFF262626);
        sortView.setTextColor(0xFF262626);

        nearbyArrow.setVisibility(View.GONE);
        categoryArrow.setVisibility(View.GONE);
        sortArrow.setVisibility(View.GONE);

        nearbyView.setArrowBackground(R.drawable.filter_down);
        categoryView.setArrowBackground(R.drawable.filter_down);
        sortView.setArrowBackground(R.drawable.filter_down);
    }

    private void highlightTitle(ZXHFilterTextView tv, ImageView iv) {
        tv.setTextColor(this.activity.getResources().getColor(R.color.orange));
        iv.setVisibility(View.VISIBLE);

        tv.setArrowBackground(R.drawable.filter_up);
    }

    /**
     * The region is used only on the first call, when the popup and its AreaFilterPopup are built;
     * later calls reopen the same popup unchanged.
     */
    public void showAreaPopup(View parent, String region) {
        if (areaPopup == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_filter_area, null);
            areaPopup = PopupWindowFactory.createFullScreenPopup(activity, layout);
            areaFilter = new AreaFilterPopup(activity, layout, region, areaPopup);
        }

        showPopup(parent, areaPopup);
    }

    /**
     * As with the area popup, region and category matter only on the first call.
     */
    public void showCategoryPopup(View parent, String region, String category) {
        if (categoryPopup == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_filter_area, null);
            categoryPopup = PopupWindowFactory.createFullScreenPopup(activity, layout);
            categoryFilter = new CategoryFilterPopup(activity, layout, region, category, categoryPopup);
        }

        showPopup(parent, categoryPopup);
    }

    public void showSortPopup(View parent, String category, String region) {
        if (sortPopup == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_filter, null);
            sortPopup = PopupWindowFactory.createFullScreenPopup(activity, layout);
            // The SortFilterPopup is not stored; it stays reachable through the click listener it
            // sets on the popup's list.
            new SortFilterPopup(activity, layout, category, region, sortPopup);
        }

        // Unlike showPopup, no animation style is set for the sort popup.
        sortPopup.showAsDropDown(parent, 0, 1);
        sortPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTitleColors();
            }
        });
    }

    private void showPopup(View parent, PopupWindow popup) {
        popup.setAnimationStyle(R.style.popAnimation);
        popup.showAsDropDown(parent, 0, 1);

        // Set on every show, replacing the listener from the previous show rather than adding
        // another.
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTitleColors();
            }
        });
    }

    @Override
    public void onSubOptionSelected(String menu, FilterItem item) {
        // Null items and items with no name are ignored, so the tab keeps its last text. A name
        // with an empty type id blanks the tab: name "Pool" with type id "" gives empty text.
        if (item == null || TextUtils.isEmpty(item.getName())) {
            return;
        }

        String txt = item.getName();
        txt = TextUtils.isEmpty(item.getTypeId()) ? "" : txt;

        categoryView.setText(txt);
    }

    @Override
    public void onOptionSelected(FilterItem item) {
        if (nearbyView == null || item == null) {
            return;
        }
        //实际显示的是区域
        String txt = item.getName();
        // Value "2" blanks the tab; item.getValue() must not be null here, unlike the TextUtils
        // checks in the other two callbacks.
        if (item.getValue().equals("2")) {
            txt = "";
        }
        nearbyView.setText(txt);
    }

    @Override
    public void onOptionDeselected(FilterItem item) {
        if (sortView == null || item == null) {
            return;
        }

        String txt = item.getName();
        // Writes to the sort tab: an empty or null value blanks it, otherwise the item's name is
        // shown.
        txt = TextUtils.isEmpty(item.getValue()) ? "" : txt;

        sortView.setText(txt);
    }

}
