/*
 * Shows followed users with nickname, signature and level, and gives the rows no click handling.
 * getView reads three fields from each ParentNode and gives every row's logo the placeholder
 * image.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.view.ZXHImageView;

import java.util.List;

public class FollowAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Null until setItems runs; getCount reads it without a check.
     */
    private List<Node> items;

    public FollowAdapter(Activity activity) {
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
     * Only swaps the reference; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<Node> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FollowViewHolder holder;
        if (convertView == null) {
            holder = new FollowViewHolder();
            convertView = inflater.inflate(R.layout.list_item_follow, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.level = (TextView) convertView.findViewById(R.id.txt_level);
            holder.signature = (TextView) convertView.findViewById(R.id.txt_signature);
            holder.logo = (ZXHImageView) convertView.findViewById(R.id.imgv_logo);

            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        ParentNode node = (ParentNode) items.get(position);
        // These three fields use toString with no safe conversion. A missing nick_name,
        // user_signature or level throws NullPointerException, and a non-numeric level throws
        // NumberFormatException.
        String nickName = node.getChildValue("nick_name").toString();
        String signature = node.getChildValue("user_signature").toString();
        int level = Integer.parseInt(node.getChildValue("level").toString());
        // 设置显示值
        holder.name.setText(nickName);
        holder.signature.setText(signature);
        // Level 3 shows "LV.3"; because the value is parsed first, "03" also shows "LV.3".
        holder.level.setText("LV." + level);
        String headImage = "";

        // 填充logo
        if (!StringUtils.isEmpty(headImage)) {
            holder.logo.setImageResource(R.drawable.ic_nopic);
            holder.logo.setTag(headImage);
            holder.logo.displayPlain(null);
        } else {
            holder.logo.setImageResource(R.drawable.ic_nopic);
        }

        return convertView;
    }

    protected class FollowViewHolder {
        private TextView name;
        private TextView level;
        private TextView signature;
        private ZXHImageView logo;
    }
}
