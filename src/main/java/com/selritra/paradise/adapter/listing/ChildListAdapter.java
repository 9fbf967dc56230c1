/*
 * Lists a user's children from ContactInfo records, and gives each row an edit action and a
 * confirmed delete action. Editing opens UpdateChildInfoActivity with the record attached.
 * Deleting asks for confirmation, then hands the record to the listener set with setListener. The
 * adapter never changes its own list after a delete, so the listener's owner must update the list
 * and refresh it.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.mine.UpdateChildInfoActivity;
import com.selritra.paradise.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ChildListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so the adapter can be attached before setItems without getCount
     * failing.
     */
    private List<ContactInfo> items = new ArrayList<>();
    /**
     * Must be set before a user confirms a delete, because the dialog's confirm button calls it
     * without a null check.
     */
    private DeleteListener listener;

    public ChildListAdapter(Activity activity) {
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
     * Replaces the list reference without notifying; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<ContactInfo> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.mine_center_child_list_item, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.gender = (TextView) convertView.findViewById(R.id.tv_gender);
            holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.updateButton = (TextView) convertView.findViewById(R.id.tv_update);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.img_gender);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final ContactInfo contactInfo = items.get(position);
        holder.name.setText(contactInfo.getAddress());

        // A city of "1" shows 男 (male) with the male icon; every other value shows 女 (female) with
        // the female icon.
        if (contactInfo.getCity().equals("1")) {
            holder.gender.setText("男");
            holder.genderIcon.setBackgroundResource(R.drawable.mine_center_male);
        } else {
            holder.gender.setText("女");
            holder.genderIcon.setBackgroundResource(R.drawable.mine_center_female);
        }
        holder.grade.setText(contactInfo.getEmail());

        // Both click listeners are set on every bind, not only when the row is inflated. This way
        // a recycled row acts on the record it now shows, not the one it held before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(contactInfo);
            }
        });

        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UpdateChildInfoActivity.class);
                // Passes mode 3 under "state_type" and the record under "ChildInfo". This putExtra
                // overload requires ContactInfo to be Serializable or Parcelable.
                intent.putExtra("state_type", 3);
                intent.putExtra("ChildInfo", contactInfo);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    protected class ChildViewHolder {
        private TextView name;
        private TextView gender;
        private TextView grade;
        private TextView updateButton;
        private TextView deleteButton;
        private ImageView genderIcon;
    }

    /**
     * Only the positive button reaches the listener; the negative button has no handler, so it
     * just dismisses the dialog.
     */
    private void showDeleteDialog(final ContactInfo contactInfo) {
        new AlertDialog.Builder(activity).setMessage("是否确定删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDelete(contactInfo);
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    /**
     * Called on a confirmed delete with the record captured when its row was last bound.
     */
    public static interface DeleteListener {
        void onDelete(ContactInfo info);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
