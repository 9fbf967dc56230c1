/*
 * Shows followed organisations from generic Node records, reading each field by child name and
 * turning it into text with toSafeString. Each row shows the name, campus count and follower
 * count, loads a logo from a path, and opens the organisation's detail screen when tapped.
 * Deletion follows the DeletableAdapter contract: the inherited position field picks the row that
 * removeItem drops.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.ItemInfo;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.view.ZXHImageView;

import java.util.List;

/**
 * Shows followed organisations. setData must run before the adapter is attached, since getCount
 * reads items without a null check.
 */
public class CollectOrgAdapter extends DeletableAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds ParentNode objects in practice; getView casts each element, so any other Node type
     * throws ClassCastException there.
     */
    private List<Node> items;

    public CollectOrgAdapter(Activity activity) {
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
     * Unchecked cast: a non-List argument fails here, but a list of the wrong element type fails
     * only later in getView. No refresh is triggered.
     */
    @Override
    public void setData(Object data) {
        this.items = (List<Node>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrgViewHolder holder;
        if (convertView == null) {
            holder = new OrgViewHolder();
            convertView = inflater.inflate(R.layout.list_item_collect_org, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.channelTotal = (TextView) convertView.findViewById(R.id.txt_channel_total);
            holder.attentionNum = (TextView) convertView.findViewById(R.id.txt_attention_num);
            holder.logo = (ZXHImageView) convertView.findViewById(R.id.imgv_logo);

            convertView.setTag(holder);
        } else {
            holder = (OrgViewHolder) convertView.getTag();
        }

        ParentNode node = (ParentNode) items.get(position);
        // orgId and orgName are final because the row's click listener below captures them.
        final String orgId = StringUtils.toSafeString(node.getChildValue("org_id"));
        final String orgName = StringUtils.toSafeString(node
                .getChildValue("organization_name"));
        String attentionNum = StringUtils.toSafeString(node
                .getChildValue("attention_num"));
        String logoPath = StringUtils.toSafeString(node
                .getChildValue("org_logo_path"));
        String channelNum = StringUtils.toSafeString(node.getChildValue("channel_num"));
        // 设置显示值
        holder.name.setText(orgName);
        // Counts are shown as raw strings with a suffix; for example, channel_num 3 gives "3 校区"
        // and attention_num 12 gives "12 关注".
        holder.channelTotal.setText(channelNum + " 校区");
        holder.attentionNum.setText(attentionNum + " 关注");

        // 填充logo
        holder.logo.setImageResource(R.drawable.ic_nopic);
        // The placeholder set just before keeps a recycled row from showing the previous
        // organisation's logo. The path is placed in the view's tag before displayPlain runs.
        holder.logo.setTag(logoPath);
        holder.logo.displayPlain(null);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the org id as the ItemInfo name and the display name
                // as its value.
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setName(orgId);
                itemInfo.setValue(orgName);
                Navigator.startOrganizationDetail(activity, itemInfo);
            }
        });

        return convertView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Removes the row at the inherited position field, which must already hold a valid index; an
     * index past the end throws IndexOutOfBoundsException.
     */
    @Override
    public void removeItem() {
        items.remove(position);
        notifyDataSetChanged();
    }

    protected class OrgViewHolder {
        private TextView name;
        private TextView channelTotal;
        private TextView attentionNum;
        private ZXHImageView logo;

    }
}
