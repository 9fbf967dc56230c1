/*
 * Lists HistoryRecord entries as list_item_history_number rows showing number, date, street and
 * name, with a select mode for picking several records. A tap on the row toggles the record in
 * selectedItems in select mode, or opens its detail through Navigator otherwise. The number button
 * gets a DialogClickListener built from the activity, the record's number and the record.
 * setSelectMode, toggleItem and selectAll change selectedItems, and getView reads it to draw each
 * row's check icon.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.DialogClickListener;
import com.selritra.paradise.model.HistoryRecord;
import com.selritra.paradise.util.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史号码
 * 
 */
public class HistoryNumberAdapter extends BaseListAdapter {
  /**
   * Null until setItems is called, and getCount reads its size, so setItems must run first.
   */
  private List<HistoryRecord> items;
  /**
   * contains and remove use HistoryRecord.equals, so equal records count as one selection.
   */
  private List<HistoryRecord> selectedItems = new ArrayList<HistoryRecord>();
  private Activity activity;

  private LayoutInflater inflater;
  private boolean selectMode = false;

  public HistoryNumberAdapter(Activity activity) {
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
    final HistoryRecord data = items.get(position);

    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.list_item_history_number, parent, false);
      holder.numberButton = (ImageButton) convertView.findViewById(R.id.imgbtn_number);
      holder.accnbrText = (TextView) convertView.findViewById(R.id.txt_accnbr);
      holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
      holder.streetText = (TextView) convertView.findViewById(R.id.txt_street);
      holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
      holder.selectIcon = (ImageView) convertView.findViewById(R.id.cb_select);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    holder.accnbrText.setText(data.getAccNbr());
    holder.dateText.setText(data.getDate());
    holder.streetText.setText(data.getStreet());
    holder.nameText.setText(data.getName());

    // A new listener is attached on every bind, so in a recycled row the button carries the number
    // of the record now shown.
    holder.numberButton.setOnClickListener(new DialogClickListener(activity, data.getAccNbr(), data));
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // selectMode is read at tap time, so a mode change takes effect without a rebind.
        if (selectMode) {
          toggleItem(data);
        } else {
          Navigator.openWhereDetailFromItem(activity, data);
        }
      }
    });

    if (selectedItems.contains(data)) {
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
   * Returns the live list rather than a copy, so the caller's changes show up in the check icons.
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
    // Clearing first means records that were already selected are not added twice.
    selectedItems.clear();
    selectedItems.addAll(items);
    notifyDataSetChanged();
  }

  protected class ViewHolder {
    private ImageButton numberButton;
    private TextView accnbrText;
    private TextView nameText;
    private TextView dateText;
    private TextView streetText;
    private ImageView selectIcon;
  }
}
