/*
 * Lists clan plate names as plain text cells, reusing the fuller plate adapter's cell layout but
 * touching only the label. setPlates swaps in the list, and getView writes each record's group
 * name into the item text view.
 */
package com.selritra.paradise.adapter.clan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.GroupRecord;

import java.util.ArrayList;
import java.util.List;

/**
* 群分区选择--简单显示版
*/
public class ClanPlateSimpleAdapter extends BaseAdapter {

	private List<GroupRecord> plates = new ArrayList<GroupRecord>();
	private Context context;

	public ClanPlateSimpleAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return plates.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimplePlateViewHolder holder = null;
		// A holder is created only for a fresh view. The tagging and label lookup below run on
		// both branches, so a recycled view is re-tagged and its label looked up again on every
		// bind.
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.grid_item_clan_plate, null);
			holder = new SimplePlateViewHolder();
			
		}else {
			holder = (SimplePlateViewHolder) convertView.getTag();
		}
		GroupRecord plate = plates.get(position);
		convertView.setTag(holder);
		holder.label = (TextView) convertView.findViewById(R.id.item_text);
		holder.label.setText(plate.getGroupName());
		
		return convertView;
	}

	/**
	 * Only the list reference is swapped; the caller triggers the redraw.
	 */
	public void setPlates(List<GroupRecord> plates) {
		this.plates = plates;
	}

	class SimplePlateViewHolder {
		TextView label;
	}
}
