/*
 * Feeds GridDialogItem entries to a grid, one inflated cell per item showing its icon and text
 * resources, with positions serving as ids. Recycled cells keep their looked-up icon and label
 * views in a ViewHolder stored as the cell's tag.
 */
package com.selritra.paradise.view.gridDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;

import java.util.List;

public class GridDialogAdapter extends BaseAdapter {
	private Context context;
	private List<GridDialogItem> items;

	public GridDialogAdapter(Context context,
			List<GridDialogItem> items) {
		this.context = context;
		this.items = items;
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
		ViewHolder holder;
		// Only new cells inflate and look up their children; a recycled cell's tag must be the
		// ViewHolder set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.grid_dialog_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.dialog_img_item);

			holder.label = (TextView) convertView
					.findViewById(R.id.dialog_tv_item);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every cell is rebound, since a recycled view still shows its previous item.
		holder.icon.setImageResource(items.get(position).getIconRes());
		holder.label.setText(items.get(position).getTextRes());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
