/*
 * Shows collected discussion topics. Each row takes the topic title, turns the topic's photo nodes
 * into TagItem values, and shows only the first photo as a thumbnail. Tapping a row opens
 * ClanTopicContentActivity with the topic id and the topic's HTML. Removal follows the
 * DeletableAdapter contract through the inherited position field.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.view.GridViewForScrollView;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

public class CollectTopicAdapter extends DeletableAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Node> items;

    public CollectTopicAdapter(Activity activity) {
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

    @Override
    public void setData(Object data) {
        this.items = (List<Node>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicViewHolder();
            convertView = inflater.inflate(R.layout.list_item_collect_topic, parent, false);
            holder.talkText = (TextView) convertView.findViewById(R.id.textView_talk);
            holder.photoGrid = (GridViewForScrollView) convertView.findViewById(R.id.clan_home_gridView_photo);
            holder.logo = (ZXHImageView) convertView.findViewById(R.id.imageView_one);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        ParentNode node = (ParentNode) items.get(position);
        // talk_id has no safe conversion: a missing value throws NullPointerException and a
        // non-numeric one throws NumberFormatException, so the whole row bind fails.
        final int talkId = Integer.parseInt(node.getChildValue("talk_id").toString());
        String talkTitle = StringUtils.toSafeString(node.getChildValue("talk_title"));
        // Unlike the other fields, html_info is read from its first child node through getString
        // rather than through getChildValue.
        final String htmlInfo = StringUtils.getString(node.getFirstChild("html_info"));
        List<Node> photoChildren = node.findAllByPath("html_photo");
        final List<TagItem> talkPhotoList = new ArrayList<TagItem>();
        // Each html_photo value is cast to String, so a non-string value throws
        // ClassCastException; no matching nodes yields an empty photo list.
        for (int i = 0; i < photoChildren.size(); i++) {
            String photoUrl = (String) photoChildren.get(i).getValue();
            TagItem tagItem = new TagItem();
            tagItem.setValue(photoUrl);
            talkPhotoList.add(tagItem);
        }
        // 设置显示值
        holder.talkText.setText(talkTitle);
        // The photo grid is hidden in both branches, so only the single thumbnail sets the row's
        // look; with no photos the thumbnail is hidden too.
        if (talkPhotoList == null || talkPhotoList.size() <= 0) {
            holder.photoGrid.setVisibility(View.GONE);
            holder.logo.setVisibility(View.GONE);
        } else {
            holder.photoGrid.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
            holder.logo.setImageResource(R.drawable.ic_nopic);
            // URLs on the file-server host named here get the "!tiny" suffix, so ".../a.jpg"
            // becomes ".../a.jpg!tiny"; any other URL is used unchanged.
            if (talkPhotoList.get(0).getValue().contains("http://zxhfileserver.qiniudn.com/")) {
                holder.logo.setTag(talkPhotoList.get(0).getValue() + "!tiny");
            } else {
                holder.logo.setTag(talkPhotoList.get(0).getValue());
            }
            // The placeholder set above stays until this load replaces it, so a recycled row
            // doesn't keep an older topic's photo.
            holder.logo.displayAbsolute(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClanTopicContentActivity.class);
                // talkId and htmlInfo were captured as finals at bind time, so each row opens its
                // own topic.
                intent.putExtra(ClanTopicContentActivity.topicIdExtra, talkId);
                intent.putExtra("htmlInfo", htmlInfo);
                activity.startActivity(intent);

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
        // Uses the inherited position field as the index, which must already point at a current
        // row.
        items.remove(position);
        notifyDataSetChanged();
    }

    protected class TopicViewHolder {
        TextView talkText;
        GridViewForScrollView photoGrid;
        ZXHImageView logo;
    }
}
