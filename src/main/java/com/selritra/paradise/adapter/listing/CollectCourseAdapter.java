/*
 * Binds collected courses, supplied as Node trees through setData, into rows showing course name,
 * fee, channel, organization and city; tapping a row opens the course detail. Like the channel
 * search adapter, it builds a CollectPresenter on the inherited handler and removes the row at the
 * inherited position after a successful delete response.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
* 收藏课程列表适配器
 */
public class CollectCourseAdapter extends DeletableAdapter {
	
	private List<Node> courses;
	private LayoutInflater inflater;
	private Activity activity;
	private CollectPresenter presenter;

	public CollectCourseAdapter(Activity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.presenter = new CollectPresenter(activity, handler);
	}
	
	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(Object data) {
		this.courses = (List<Node>) data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder;
		if (convertView == null) {
			holder = new CourseViewHolder();
			convertView = inflater.inflate(R.layout.list_item_collect_course, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.feeView = (TextView) convertView.findViewById(R.id.txt_fee);
			holder.channelView = (TextView) convertView.findViewById(R.id.txt_channel);
			holder.orgNameView = (TextView) convertView.findViewById(R.id.txt_org_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.txt_address);
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		ParentNode node = (ParentNode) courses.get(position);
		String name = StringUtils.getString(node.getFirstChild("excellent_course_name"));
		// The id is read with toString and then parseInt. A missing excellent_course_id value
		// therefore throws NullPointerException, and a non-integer one throws
		// NumberFormatException.
		final int courseId = Integer.parseInt((node.getChildValue("excellent_course_id").toString()));
		String channelName = StringUtils.getString(node.getFirstChild("channel_name"));
		String organization = StringUtils.getString(node.getFirstChild("organization_name"));
		AddressInfo address = AddressParser.parseAddress(node);
		
		// A present fee is parsed as a double and shown in Java's default double form, so "120"
		// shows as "120.0". An absent fee clears the view, so a recycled row does not keep an old
		// fee.
		if (node.getChildValue("fee") != null) {
			double fee = Double.parseDouble(node.getChildValue("fee").toString());
			holder.feeView.setText(fee + "");
		}
		else{
			holder.feeView.setText("");
		}
		
		
		holder.nameView.setText(name);
		holder.orgNameView.setText(organization);
		holder.channelView.setText(channelName);
		holder.addressView.setText(address.getCity());
		
		// Each bind attaches a listener that captures this row's courseId and passes it to
		// Navigator as the UserInfo real-name string.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfo course = new UserInfo();
				course.setRealName(String.valueOf(courseId));
				Navigator.startCourseDetail(activity, course);
			}
		});
		
		return convertView;
	}
	
	
	protected class CourseViewHolder {
		private TextView nameView;
		private TextView feeView;
		private TextView channelView;
		private TextView orgNameView;
		private TextView addressView;
	}

	/**
	 * 获取Activity
	 */
	@Override
	public Activity getActivity(){
		return activity;
	}
	
	@Override
	public void removeItem(){
		// Uses the inherited position as the list index; it must point at the deleted course when
		// the base handler calls this.
		courses.remove(position);
		notifyDataSetChanged();
	}
	
}
