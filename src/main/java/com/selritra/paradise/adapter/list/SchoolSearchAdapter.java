/*
 * Binds a list of UserInfo records to school search rows showing the address, name, level
 * description, an optional section tag, distance text and a logo. A click on a row opens the
 * school detail. setData must be called before the list asks for a count, since schools starts out
 * null.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null until setData is called; the reference is kept as given rather than copied.
	 */
	private List<UserInfo> schools;

	public SchoolSearchAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return schools.size();
	} 

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setData(Object data) {
		// Unchecked cast, so the caller must pass an ArrayList of UserInfo.
		schools = (ArrayList<UserInfo>) data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolHolder holder;
		final UserInfo school = schools.get(position);
		if (convertView == null) {
			holder = new SchoolHolder();
			convertView = inflater.inflate(R.layout.list_item_search_school,
					parent, false);
			holder.logoView = (ZXHImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.txt_distance);
			holder.sectionView = (TextView) convertView
					.findViewById(R.id.txt_section);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.levelView = (TextView) convertView
					.findViewById(R.id.txt_level);
			convertView.setTag(holder);
		} else {
			holder = (SchoolHolder) convertView.getTag();
		}
		holder.addressView.setText(school.getLocation().getDetail());
		holder.nameView.setText(school.getUserName());
		holder.levelView.setText(school.getDescription());
		
		// getTagMap must not be null here. The section view is shown only when the "SchoolSection"
		// key exists and is hidden otherwise, so a recycled row does not keep an earlier value.
		if (school.getTagMap().containsKey("SchoolSection")) {
			holder.sectionView.setVisibility(View.VISIBLE);
			holder.sectionView.setText(school.getTagMap()
					.get("SchoolSection").getValue());
		} else {
			holder.sectionView.setVisibility(View.GONE);
		}
		// Gets the distance text from LocationUtils, passing longitude first and then latitude. A
		// null or empty result hides the distance view.
		String distant = LocationUtils.getDistanceText(context,school.getLocation()
				.getLongitude(), school.getLocation().getLatitude());
		if(!TextUtils.isEmpty(distant)) {
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.distanceView.setText(distant);
		} else {
			holder.distanceView.setVisibility(View.GONE);
		}
		// The remark goes to the logo's tag as-is, without the "!small" suffix used by the channel
		// list.
		String tag = school.getRemark();
		holder.logoView.setTag(tag);
		holder.logoView.displayPlain(null);
		// A new listener is attached on each bind and captures this row's school, so a recycled
		// row opens the right detail.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startSchoolDetail(context, school);
			}
		});
		return convertView;
	}

	protected class SchoolHolder {
		private ZXHImageView logoView;
		private TextView nameView;
		private TextView distanceView;
		private TextView addressView;
		private TextView sectionView;
		private TextView levelView;
	}
}
