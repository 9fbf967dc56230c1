/*
 * Shows FilterItem entries in list_item_filter rows, each with a title, subtitle and check icon. A
 * single selected row is tracked in a boolean array that setItems sizes to the list. selectOnly
 * changes the selection, and getView paints the checked row orange and shows its icon. setItems
 * must run before selectOnly, which indexes the array directly. setUnit and setPlainText change
 * how titles are written.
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
import java.util.Arrays;

public class FilterAdapter extends BaseListAdapter {
  private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
  /**
   * One flag per item, reallocated all false by setItems so its length matches items.
   */
  private boolean[] selected;
  private int unit;
  private boolean plainText = false;

  private Context context;
  private LayoutInflater inflater;

  public FilterAdapter(Context context) {
    super();
    this.context = context;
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

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final FilterItem item = items.get(position);

    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_filter, parent, false);
      holder.titleText = (TextView) convertView.findViewById(R.id.text1);
      holder.subtitleText = (TextView) convertView.findViewById(R.id.text2);
      holder.checkIcon = (ImageView) convertView.findViewById(R.id.imgv_selected);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.checkIcon.setVisibility(View.GONE);
    holder.titleText.setText(item.getName());
    holder.subtitleText.setText(item.getSubtitle());
    // The title rules run in order and later ones overwrite earlier ones. Row 0 reads "all" (全部),
    // unit 1 appends meters (米) to the name even on row 0, and plainText restores the bare name
    // over both. Example: row 0 named "500" with unit 1 and plainText false shows "500米".
    if (position == 0) {
      holder.titleText.setText("全部");
    }
    if (unit == 1) {
      holder.titleText.setText(item.getName() + "米");
    }
    if (plainText) {
      holder.titleText.setText(item.getName());
    }

    // Gray is set on every bind because a recycled row may still be orange from a selected item.
    holder.titleText.setTextColor(context.getResources().getColor(R.color.reserva_gray1_color));

    if (selected != null && selected.length > 0 && selected[position]) {
      holder.titleText.setTextColor(context.getResources().getColor(R.color.orange));
      holder.checkIcon.setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setItems(Object items) {
    this.items = (ArrayList<FilterItem>) items;
    selected = new boolean[this.items.size()];
    Arrays.fill(selected, false);
  }

  /**
   * Clears every flag before setting one, so at most one row is checked, and passing false leaves
   * none checked. The position must lie within the items range.
   */
  public void selectOnly(int position, boolean selOrNot) {
    for (int i = 0; i < selected.length; ++i) {
      selected[i] = false;
    }
    selected[position] = selOrNot;
  }

  public void setUnit(int unit) {
    this.unit = unit;
  }
  
  public void setPlainText(boolean plainText) {
    this.plainText = plainText;
  }

  protected class ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    private ImageView checkIcon;
  }
}
