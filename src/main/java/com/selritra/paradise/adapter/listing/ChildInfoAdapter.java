/*
 * Binds a list of ContactInfo records to rows of the child-info layout. Each row shows one record
 * field as the name and another as the grade, plus an icon chosen from a third field. The activity
 * supplies the inflater and setItems supplies the list, while getView reuses each row's views
 * through a holder kept in the row's tag.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.ContactInfo;

import java.util.List;

public class ChildInfoAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Stays null until setItems runs, so setItems must be called before the adapter is attached,
     * or getCount throws.
     */
    private List<ContactInfo> items;

    public ChildInfoAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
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
     * Only swaps the list reference; the caller must call notifyDataSetChanged for visible rows to
     * redraw.
     */
    public void setItems(List<ContactInfo> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChildInfoViewHolder holder;
        if (convertView == null) {
            holder = new ChildInfoViewHolder();
            convertView = inflater.inflate(R.layout.mine_center_child_info_item, parent,
                    false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.gender = (ImageView) convertView.findViewById(R.id.img_gender);

            convertView.setTag(holder);
        } else {
            holder = (ChildInfoViewHolder) convertView.getTag();
        }

        ContactInfo contactInfo = items.get(position);

        // The name view shows getAddress and the grade view shows getEmail, as the code reads
        // them.
        holder.name.setText(contactInfo.getAddress());
        holder.grade.setText(contactInfo.getEmail());
        // A city value of exactly "1" gives the male icon and every other value gives the female
        // icon; a null city throws here.
        if (contactInfo.getCity().equals("1")) {
            holder.gender.setBackgroundResource(R.drawable.mine_center_male);
        } else {
            holder.gender.setBackgroundResource(R.drawable.mine_center_female);
        }

        return convertView;
    }

    protected class ChildInfoViewHolder {
        private TextView name;
        private TextView grade;
        private ImageView gender;
    }
}
