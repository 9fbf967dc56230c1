/*
 * Lists HistoryRecord entries as list_item_history_browser rows and supports a select mode for
 * picking several records. In normal mode a tap opens the record's detail through Navigator. In
 * select mode a tap goes to toggleItem, which updates selectedItems and redraws so getView can
 * show each row's check state. setSelectMode clears the selection, selectAll fills it, and
 * getSelectedItems hands the live list to the caller.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史浏览
 * 
 */
public class HistoryBrowserAdapter extends BaseListAdapter {
  /**
   * Null until setItems is called, and getCount reads its size, so setItems must run before the
   * adapter is shown.
   */
  private List<HistoryRecord> items;
  /**
   * contains and remove use HistoryRecord.equals, so equal records count as one selection.
   */
  private List<HistoryRecord> selectedItems = new ArrayList<HistoryRecord>();
  private Activity activity;

  private LayoutInflater inflater;
  private boolean selectMode = false;

  public HistoryBrowserAdapter(Activity activity) {
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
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
    final HistoryRecord record = items.get(position);

    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_history_browser, parent, false);
      holder.imageView = (ZXHImageView) convertView.findViewById(R.id.imgv_logo);
      holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
      holder.streetText = (TextView) convertView.findViewById(R.id.txt_street);
      holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
      holder.selectIcon = (ImageView) convertView.findViewById(R.id.cb_select);
      holder.authenticateIcon = (ImageView) convertView.findViewById(R.id.imgv_authenticate);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The check icon is visible only in select mode; its drawable is chosen further down from
    // selectedItems.
    holder.selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    holder.dateText.setText(record.getDate());
    holder.streetText.setText(record.getStreet());
    holder.nameText.setText(record.getName());
    // The placeholder is set before the tag and the displayPlain call, so a recycled row does not
    // show the previous record's photo.
    holder.imageView.setImageResource(R.drawable.ic_nopic);
    holder.imageView.setTag(record.getPhotoPath());
    holder.imageView.displayPlain(null);

    if (record.getAuthentication() == 1) { // 已认证时显示认证标记
      holder.authenticateIcon.setVisibility(View.VISIBLE);
    } else {
      holder.authenticateIcon.setVisibility(View.GONE);
    }

    // The listener reads selectMode at tap time, so a mode change affects taps without a rebind.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (selectMode) {
          toggleItem(record);
        } else {
          Navigator.openWhereDetailFromItem(activity, record);
        }
      }
    });

    if (selectedItems.contains(record)) {
      holder.selectIcon.setBackgroundResource(R.drawable.ico_sec_on);
    } else {
      holder.selectIcon.setBackgroundResource(R.drawable.ico_sec_out);
    }

    return convertView;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setItems(Object items) {
    this.items = (List<HistoryRecord>) items;
  }

  /**
   * Returns the adapter's own list, so changes by the caller alter which rows show as checked.
   */
  public List<HistoryRecord> getSelectedItems() {
    return selectedItems;
  }

  @Override
  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
    selectedItems.clear();
  }

  public void toggleItem(HistoryRecord item) {
    if (selectedItems.contains(item)) {
      selectedItems.remove(item);
    } else {
      selectedItems.add(item);
    }
    notifyDataSetChanged();
  }
  
  @Override
  public void selectAll() {
    selectedItems.clear();
    selectedItems.addAll(items);
    notifyDataSetChanged();
  }

  protected class ViewHolder {
    private ZXHImageView imageView;
    private TextView nameText;
    private TextView dateText;
    private TextView streetText;
    private ImageView selectIcon;
    private ImageView authenticateIcon;
  }
}
