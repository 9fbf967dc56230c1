/*
 * Shows FilterItem entries as list_item_filter_level1 rows and marks the row matching
 * selectedPosition with a highlighted background and a hidden icon. setItems must be called before
 * the list is shown, because items starts null and getCount reads its size.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterItem;

import java.util.ArrayList;

public class FilterLevelAdapter extends BaseListAdapter {
  private ArrayList<FilterItem> items = null;

  private LayoutInflater inflater;
  /**
   * Defaults to 0, so the first item is highlighted until setSelectedPosition is called. The value
   * must index into items.
   */
  private int selectedPosition;

  public FilterLevelAdapter(Context context) {
    super();
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Does not notify, so the caller refreshes the list for the new highlight to appear.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final FilterItem item = items.get(position);

    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_filter_level1, parent, false);
      holder.titleText = (TextView) convertView.findViewById(R.id.text1);
      holder.subtitleText = (TextView) convertView.findViewById(R.id.text2);
      holder.icon = (ImageView) convertView.findViewById(R.id.imgv_icon);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.titleText.setText(item.getName());
    holder.subtitleText.setText(item.getSubtitle());
    // Rows are matched by name rather than position, so every item whose name equals the selected
    // item's name is highlighted. Both branches set the icon and background because rows are
    // recycled.
    if (items.get(selectedPosition).getName().equals(item.getName())) {
      holder.icon.setVisibility(View.INVISIBLE);
      convertView.setBackgroundResource(R.drawable.item_level1_select_element);
    } else {
      holder.icon.setVisibility(View.VISIBLE);
      convertView.setBackgroundResource(R.drawable.clan_home_list_repeat_bg);
    }
    return convertView;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setItems(Object items) {
    this.items = (ArrayList<FilterItem>) items;
  }

  protected class ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public ImageView icon;
  }
}
