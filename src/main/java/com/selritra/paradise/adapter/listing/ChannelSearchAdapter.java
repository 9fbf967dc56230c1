/*
 * Binds search results, supplied as parsed Node trees through setData, into channel rows. Each row
 * shows a logo, channel and organization names, city, attention count, rating, a status line and a
 * customer-type line. getView reads every field from the ParentNode at that position, builds the
 * two type strings from the repeated channel_type children, picks a logo, and attaches a click
 * listener that opens the channel detail. As a DeletableAdapter it exposes its Activity and
 * removes the entry at the inherited position once the base handler sees a successful delete. Its
 * CollectPresenter is given that inherited handler.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.controller.CollectPresenter;
import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.AddressParser;
import com.selritra.paradise.parse.DataParser;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.view.ZXHImageView;

import java.util.List;

/**
* 搜索结果列表适配器
 */
public class ChannelSearchAdapter extends DeletableAdapter {

	private List<Node> channels;
	private LayoutInflater inflater;
	private Activity activity;
	private CollectPresenter presenter;

	public ChannelSearchAdapter(Activity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.presenter = new CollectPresenter(activity, handler);
	}
	
	@Override
	public int getCount() {
		// setData must be called first; with no list set, getCount throws.
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(Object data) {
		this.channels = (List<Node>) data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder;
		if (convertView == null) {
			holder = new ChannelViewHolder();
			convertView = inflater.inflate(R.layout.list_item_search_channel, parent, false);
			holder.logoImage = (ZXHImageView) convertView.findViewById(R.id.imgv_logo);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.imgv_authenticate);
			holder.orgNameView = (TextView) convertView.findViewById(R.id.org_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.txt_address);
			holder.distanceView = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.concernView = (TextView) convertView.findViewById(R.id.txt_concern);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.situationView = (TextView) convertView.findViewById(R.id.txt_situation);
			holder.categoryView = (TextView) convertView.findViewById(R.id.txt_category);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratting_score);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		ParentNode node = (ParentNode) channels.get(position);
		// channel_id must parse as an integer, or Integer.parseInt throws NumberFormatException
		// and the row fails to bind.
		final int channelId = Integer.parseInt(StringUtils.getString(node.getFirstChild("channel_id")));
		String name = StringUtils.getString(node.getFirstChild("channel_name"));
		AddressInfo address = AddressParser.parseAddress(node);
		String custumerType = "";
		String channelStatus = "";
		
		// Each channel_type child whose channel_type_other is "1" adds its name to the
		// customer-type line, separated by "|". All other types join the status line, separated by
		// ".". For example, with A (other "1") and B and C (other "0"), custumerType is "A" and
		// channelStatus is "B.C".
		for (Node temp : node.findAllByPath("channel_type")) {
			ParentNode tmpNode = (ParentNode) temp;
			@SuppressWarnings("unused")
			String typeId = String.valueOf(tmpNode.getChildValue("channel_type_id"));
			String typeName = String.valueOf(tmpNode.getChildValue("channel_type_name"));
			String other = String.valueOf(tmpNode.getChildValue("channel_type_other"));

			if (other.equals("1")) {
				custumerType += (StringUtils.isEmpty(custumerType) ? typeName : "|" + typeName);
				
			}
			else{
				channelStatus += (StringUtils.isEmpty(channelStatus) ? "" : ".") + typeName;
			}
		}

		int concernNum = StringUtils.getInt(node.getFirstChild("attention_num"));
		float score = StringUtils.getFloat(node.getFirstChild("total_level"));
		String organizationId = String.valueOf(node.getFirstChild("org_id").getValue());
		String organizationName = String.valueOf(node.getFirstChild("org_name").getValue());
		String logoPath = StringUtils.getString(node.getFirstChild("org_logo_path"));
		int authStatus = StringUtils.getInt(node.findByPath("authentication"));
		
		List<TagItem> pictrues = DataParser.parsePhotos(node.findAllByPath("photo_group"));
		
		// When the organization has no logo path, the first parsed photo's value is used as the
		// logo instead.
		if (StringUtils.isEmpty(logoPath) && pictrues.size() > 0) {
			logoPath = pictrues.get(0).getValue();
		}
		
		
		// An empty status or type string hides its view. Both branches set visibility explicitly,
		// so a recycled row does not keep the previous row's state.
		if (TextUtils.isEmpty(channelStatus)) {
			holder.situationView.setVisibility(View.GONE);
		}
		else{
			holder.situationView.setVisibility(View.VISIBLE);
			holder.situationView.setText(channelStatus);
		}
		
		if (TextUtils.isEmpty(custumerType)) {
			holder.categoryView.setVisibility(View.GONE);
		}
		else{
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView.setText(custumerType);
		}
		
		// The name line is made visible again here because the org_id check below may hide it, and
		// a recycled row could still be hidden from an earlier bind.
		holder.nameView.setVisibility(View.VISIBLE);
		
		holder.addressView.setText(address.getCity());
		holder.concernView.setText(concernNum + " \u5173\u6ce8");
		holder.nameView.setText(name);
		holder.ratingBar.setRating(score);
		holder.authIcon.setVisibility(View.GONE);
		
		// The placeholder is set first, and then the view is tagged with the chosen path before
		// displayPlain is called.
		holder.logoImage.setImageResource(R.drawable.ic_nopic);
		holder.logoImage.setTag(logoPath);
		holder.logoImage.displayPlain(null);
		// When org_id is "1", the channel name moves into the organization slot and the separate
		// name line is hidden. Otherwise the organization name fills that slot and the channel
		// name keeps its own line.
		if (organizationId.equals("1")) {
			holder.nameView.setVisibility(View.GONE);
			holder.orgNameView.setText(name);
		}
		else{
			holder.orgNameView.setText(organizationName);
		}
		
		if (authStatus == 1) {
			holder.authIcon.setVisibility(View.VISIBLE);
		}else{
			holder.authIcon.setVisibility(View.GONE);
		}
		
		// A new listener is attached on each bind and captures this row's final channelId.
		// Navigator receives the id as the UserInfo real-name string.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfo user = new UserInfo();
				user.setRealName(String.valueOf(channelId));
				Navigator.startChannelDetail(activity, user);
			}
		});
		
		return convertView;
	}

	protected class ChannelViewHolder {
		private ZXHImageView logoImage;
		private ImageView authIcon;
		private TextView nameView;
		private TextView orgNameView;
		private TextView distanceView;
		private TextView addressView;
		private TextView concernView;
		private TextView situationView;
		private TextView categoryView;
		private RatingBar ratingBar;
	}

	/**
	 * 获取Activity
	 */
	@Override
	public Activity getActivity(){
		return activity;
	}
	
	/**
	 * Removes the entry at the inherited position field and redraws. The base handler calls this
	 * after a delete succeeds, so position must already hold the index of the row being deleted.
	 */
	@Override
	public void removeItem(){
		channels.remove(position);
		notifyDataSetChanged();
	}
	
}
