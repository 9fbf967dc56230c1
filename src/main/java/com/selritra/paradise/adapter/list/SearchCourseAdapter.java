/*
 * Turns a list of Product records into the course rows of a search result, and serves as the inner
 * adapter of each SearchChannelAdapter row. Each row shows the course name. It also shows a price,
 * a time description and a session count, but only when each of them has a value. Tapping anywhere
 * on a row opens that course's detail screen through Navigator.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.util.Navigator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchCourseAdapter extends BaseListAdapter {

	private List<Product> courses;
	private LayoutInflater inflater;
	private Context context;
	public SearchCourseAdapter(Context context, List<Product> courses) {
		this.context = context;
		this.courses = courses;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Product course = courses.get(position);
		SearchCourseHolder holder;
		if (convertView == null) {
			holder = new SearchCourseHolder();
			convertView = inflater.inflate(
					R.layout.fragment_search_complex_course_item, parent,
					false);
			holder.name = (TextView) convertView.findViewById(R.id.tx_course_name);
			
			holder.price = (TextView) convertView.findViewById(R.id.tv_course_price);
			
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			
			holder.count = (TextView)convertView.findViewById(R.id.tv_course_num);
			convertView.setTag(holder);
		} else {
			holder = (SearchCourseHolder) convertView.getTag();
		}
		
		holder.name.setText(course.getCourseName());
		// Every optional field is hidden first and shown again only when the product has a value,
		// so recycled rows never keep a previous course's fields.
		holder.price.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		holder.count.setVisibility(View.GONE);
		
		// getOriginalPrice must be non-null here, and a price of exactly 0 keeps the field hidden.
		if (course.getOriginalPrice().doubleValue() != 0.0) {
			holder.price.setVisibility(View.VISIBLE);
			// Formatting follows the default locale, and fractions that are zero are dropped. In
			// an English locale, for example, 120.0 shows as ￥120, 99.5 as ￥99.5 and 1200.0 as
			// ￥1,200.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMinimumFractionDigits(0);
			
			holder.price.setText("￥" + nf.format(course.getOriginalPrice()));	
					
		}
		
		
		if (!TextUtils.isEmpty(course.getDescription2())) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(course.getDescription2());
		}
		
		// A session count of 0 keeps the field hidden. A count of 12 shows as 12 followed by a
		// fixed suffix.
		if (course.getCourseNum() != 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(course.getCourseNum() + "课次");
		}
		
		// The whole row is the click target, and a new listener on every bind keeps it tied to
		// this position's course.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Navigator.startCourseDetail(context, course);
			}
		});
		
		return convertView;
	}

	@Override
	public void setData(Object data) {
		// Requires an ArrayList; any other List type fails the cast.
		courses = (ArrayList<Product>)data;
	}

	protected class SearchCourseHolder {
		private TextView name;
		private TextView price;
		private TextView time;
		private TextView count;
	}
}
