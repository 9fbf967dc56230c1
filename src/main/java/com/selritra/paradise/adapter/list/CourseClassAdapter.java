/*
 * Turns a list of Product records into rows of list_item_class2, each showing a code, prices,
 * counts, a description, an address and an enroll button. The button's text, background and
 * listener depend on the product's state. The row count comes from setCount rather than the list,
 * and setChannel must be called before binding. getView copies the channel's user name into each
 * product it binds, and the enroll listener passes the channel on. Tapping enroll first stores the
 * product code in DetailCourseActivity.courseIdCache and then starts the reservation screen.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.ItemClickListener;
import com.selritra.paradise.activity.where.DetailCourseActivity;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;

import java.util.List;

public class CourseClassAdapter extends BaseListAdapter {
	private List<Product> classes = null;
	/**
	 * The number of rows shown; it must not exceed the size of the list passed to setData.
	 */
	private int count = 0;
	private LayoutInflater inflater;
	/**
	 * Set through setChannel and read by getView. Each EnrollClickListener also reads it when
	 * clicked, so a later setChannel call changes what listeners that already exist pass on.
	 */
	private UserInfo channel;
	private Context context;
	public CourseClassAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(Object data) {
		classes = (List<Product>) data;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void setChannel(UserInfo channel) {
		this.channel = channel;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Product course = (Product) classes.get(position);
		CourseClassHolder holder;
		if (convertView == null) {
			holder = new CourseClassHolder();
			convertView = inflater.inflate(R.layout.list_item_class2,
					parent, false);
			holder.regNum = (TextView) convertView
					.findViewById(R.id.txt_reg_num);
			holder.num = (TextView) convertView.findViewById(R.id.txt_num);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.txt_mprice);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.buyButton = (Button) convertView.findViewById(R.id.btn_buy);
			holder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
			holder.address = (TextView) convertView.findViewById(R.id.txt_address);
			convertView.setTag(holder);
		} else {
			holder = (CourseClassHolder) convertView.getTag();

		}
		// A missing or empty code clears the name on purpose, so a recycled row does not keep the
		// previous product's text.
		if (!StringUtils.isEmpty(course.getCode())) {
			holder.name.setText(course.getCode());
		} else {
			holder.name.setText("");
		}
		// The field named marketPrice shows getPrice, and the field named price shows
		// getOriginalPrice. The price field is the one drawn with a strike-through below.
		holder.marketPrice.setText("￥"+course.getPrice());
		holder.price.setText("￥"+course.getOriginalPrice());

		StringBuffer numTemp = new StringBuffer()
		.append(context.getString(R.string.course_class_course_num))
		.append(course.getCourseNum());
		
		// Both count labels are parsed as HTML, so markup in the string resources is rendered
		// rather than shown as text.
		holder.num.setText(Html.fromHtml(numTemp.toString()));
		
		StringBuffer regNumTemp = new StringBuffer()
		.append(context.getString(R.string.course_class_reg_num))
		.append(course.getCount2());
		
		holder.regNum.setText(Html.fromHtml(regNumTemp.toString()));

		StringBuffer descTemp = new StringBuffer()
		.append(context.getString(R.string.course_class_time))
		.append(course.getDescription2());
		holder.desc.setText(descTemp.toString());
		
		StringBuffer addressTemp = new StringBuffer()
				.append(course.getLocation().getDetail());
		holder.address.setText(addressTemp.toString());
		// The channel's name is written into the product itself before the product is handed to
		// the address listener, so the list element changes on every bind.
		course.setUserName(channel.getUserName());
		holder.address.setOnClickListener(new ItemClickListener(context, course));
		// 在画价格的位置加上删除线
		holder.price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.price.getPaint().setAntiAlias(true);
		// Status "1" or "2" enables enrolling. "0", "3" and "4" get a grey button with no
		// listener. getState() must be non-null.
		if (course.getState().equals("2") || course.getState().equals("1")) {
			holder.buyButton.setText(R.string.button_enroll);
			holder.buyButton.setBackgroundResource(R.drawable.btn_buy_selector);
			holder.buyButton.setOnClickListener(new EnrollClickListener(context, course));
		} else {
			if (course.getState().equals("0"))
				holder.buyButton.setText("未开始");
			else if (course.getState().equals("3"))
				holder.buyButton.setText("已开课");
			if (course.getState().equals("4"))
				holder.buyButton.setText("已结束");
			holder.buyButton
					.setBackgroundResource(R.drawable.btn_gray_element);
			// The listener is cleared because a recycled button may still hold an
			// EnrollClickListener from a product that could be enrolled in.
			holder.buyButton.setOnClickListener(null);
		}
		return convertView;
	}
	/**
	 * This is an inner, non-static class so that onClick can read the adapter's current channel
	 * field.
	 */
	class EnrollClickListener implements View.OnClickListener{
		Context context;
		Product course;
		public EnrollClickListener(Context context, Product course) {
			this.context = context;
			this.course = course;
		}
		@Override
		public void onClick(View v) {
			// The code is cached before navigating, or an empty string when the code is missing.
			// courseIdCache is a static field, so the value is shared across all
			// DetailCourseActivity instances.
			if(StringUtils.isEmpty(course.getCode())){
				DetailCourseActivity.courseIdCache ="";
			}else{
				DetailCourseActivity.courseIdCache =course.getCode();
			}
			Navigator.startReservationActivity(context, channel, course.getRealName(), 2);
		}
		
	}
	protected class CourseClassHolder {
		private TextView name, regNum, num, price, marketPrice, 
			desc, address;
		private Button buyButton;
	}
	

}
