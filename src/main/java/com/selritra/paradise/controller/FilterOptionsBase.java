/*
 * Builds default filter option lists from string-array resources. It also declares the callbacks a
 * filter panel implements when an option is selected, picked within a category, or deselected.
 */
package com.selritra.paradise.controller;

import android.content.Context;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterItem;

import java.util.ArrayList;

public abstract class FilterOptionsBase {

  protected LinearLayout container;

  public static ArrayList<FilterItem> nearbyOptions(Context context) {
    ArrayList<FilterItem> list = new ArrayList<>();
    String[] texts = context.getResources().getStringArray(R.array.default_nearby_texts);
    for (int i = 0; i < texts.length; i++) {
      // Each nearby text becomes an item with an empty second argument and "0" as its third.
      list.add(new FilterItem(texts[i], "", "0"));
    }
    return list;
  }

  public static ArrayList<FilterItem> sortOptions(Context context) {
    ArrayList<FilterItem> list = new ArrayList<>();
    String[] texts = context.getResources().getStringArray(R.array.default_sort_texts);
    String[] values = context.getResources().getStringArray(R.array.default_sort_values);
    // The loop runs over values but also indexes texts with i, so default_sort_texts needs at
    // least as many entries as default_sort_values, or this throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < values.length; i++) {
      FilterItem item = new FilterItem(texts[i], "", "1000");
      item.setValue(values[i]);
      list.add(item);
    }
    return list;
  }

  public abstract void onOptionSelected(FilterItem option);

  public abstract void onSubOptionSelected(String categoryTitle, FilterItem option);

  public abstract void onOptionDeselected(FilterItem option);
}
