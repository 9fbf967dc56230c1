/*
 * Lists collected schools with name and address, and lets the user un-collect one or open its
 * detail screen. Each row's delete button carries its position, school id and school name in its
 * own tags. A click records the position in the inherited position field and asks CollectPresenter
 * to cancel the collection. removeItem later drops the row at that recorded position.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.controller.CollectPresenter;
import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.AddressParser;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;

import java.util.List;

public class CollectSchoolAdapter extends DeletableAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Node> items;
    private CollectPresenter itemActionHelper;

    public CollectSchoolAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The presenter is built with the inherited handler field, so cancel requests report
        // through the handler this adapter shares.
        itemActionHelper = new CollectPresenter(activity, handler);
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
     * The parameter shadows the field; the cast is unchecked, and there is no refresh.
     */
    @Override
    public void setData(Object items) {
        this.items = (List<Node>) items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SchoolViewHolder holder;
        if (convertView == null) {
            holder = new SchoolViewHolder();
            convertView = inflater.inflate(R.layout.list_item_collect_school, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.address = (TextView) convertView.findViewById(R.id.txt_address);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.imgbtn_del);

            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }

        ParentNode node = (ParentNode) items.get(position);
        final String schoolId = StringUtils.toSafeString(node.getChildValue("school_id"));
        final String schoolName = StringUtils
                .toSafeString(node.getChildValue("school_name"));
        AddressInfo addr = AddressParser.parseAddress(node);
        // 设置显示值
        holder.name.setText(schoolName);
        holder.address.setText(addr.getDetail());

        // The inherited loading flag decides whether the delete button shows. INVISIBLE rather
        // than GONE keeps the button's space, so row layout doesn't shift when the flag flips.
        if (loading) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // Tags are rewritten on each bind, so they always describe the record now shown in this
        // reused row.
        holder.deleteButton.setTag(R.id.tag_first, position);
        holder.deleteButton.setTag(R.id.tag_second, schoolId);
        holder.deleteButton.setTag(R.id.tag_third, schoolName);

        final SchoolViewHolder boundHolder = holder;

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back through its string form; for example, tag 5 becomes
                // "5" and then 5. The school id must be numeric, or parseInt throws inside the
                // click.
                CollectSchoolAdapter.this.position = Integer.valueOf(boundHolder.deleteButton.getTag(R.id.tag_first) + "");
                itemActionHelper.cancelCollect(3, Integer.parseInt(boundHolder.deleteButton.getTag(R.id.tag_second) + ""));
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                // The detail screen receives the school id in realName and the school name in
                // userName.
                userInfo.setRealName(boundHolder.deleteButton.getTag(R.id.tag_second) + "");
                userInfo.setUserName(boundHolder.deleteButton.getTag(R.id.tag_third) + "");
                Navigator.startSchoolDetail(activity, userInfo);
            }
        });
        return convertView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void removeItem() {
        // Drops the row recorded by the last delete click; a stale index past the end throws
        // IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    protected class SchoolViewHolder {
        private TextView name;
        private TextView address;
        private ImageButton deleteButton;
    }
}
