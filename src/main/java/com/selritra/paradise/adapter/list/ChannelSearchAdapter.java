/*
 * Binds a list of UserInfo records to search-result rows, filling a cached holder of child views
 * for each row and opening a detail screen when a row is clicked. setData replaces the list, and
 * getCount and getView read it, so the list must hold a UserInfo at every position the list view
 * asks for. setMarkerMode switches rows into a map mode: a lettered marker image and an arrow are
 * shown, the address is hidden and no click handler is attached. markerDrawable maps an index to
 * the marker image.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.TextInfo;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchAdapter extends BaseListAdapter {
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<UserInfo> channels = new ArrayList<>();
	private LayoutInflater inflater;
	private boolean showMarker = false;
	private Context context;
	/**
	 * In marker mode, -1 makes each row use its own position to pick its marker; any other value
	 * gives every row the same marker.
	 */
	private int markerIndex;

	public ChannelSearchAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		// Unchecked cast, so the caller must pass an ArrayList of UserInfo. The reference is kept
		// as given rather than copied.
		this.channels = (ArrayList<UserInfo>) data;
	}

	public void setMarkerMode(boolean show, int index) {
		this.showMarker = show;
		this.markerIndex = index;
	}

	/**
	 * Indexes 0 to 5 pick images a to f. Anything else, including -1 or 6, keeps the default
	 * image, so in marker mode the row at position 7 shows the default marker.
	 */
	private int markerDrawable(int index) {
		int source = R.drawable.map_small_default;
		switch (index) {
		case 0: {
			source = R.drawable.map_small_a;
		}
			break;
		case 1: {
			source = R.drawable.map_small_b;
		}
			break;
		case 2: {
			source = R.drawable.map_small_c;

		}
			break;
		case 3: {
			source = R.drawable.map_small_d;
		}
			break;
		case 4: {
			source = R.drawable.map_small_e;
		}
			break;
		case 5: {
			source = R.drawable.map_small_f;
		}
			break;
		default:
			break;
		}
		return source;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelHolder holder;
		// Read before the view is prepared so the final reference can be captured by the click
		// listener below.
		final UserInfo channel = channels.get(position);
		if (convertView == null) {
			holder = new ChannelHolder();
			convertView = inflater.inflate(R.layout.list_item_search_channel,
					null);
			holder.logoView = (ZXHImageView) convertView
					.findViewById(R.id.imgv_logo);
			holder.authIcon = (ImageView) convertView
					.findViewById(R.id.imgv_authenticate);
			holder.orgNameView = (TextView) convertView
					.findViewById(R.id.org_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.txt_distance);
			holder.concernView = (TextView) convertView
					.findViewById(R.id.txt_concern);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.situationView = (TextView) convertView
					.findViewById(R.id.txt_situation);
			holder.categoryView = (TextView) convertView
					.findViewById(R.id.txt_category);
			holder.markerView = (ImageView) convertView
					.findViewById(R.id.img_map_marker);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratting_score);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_right);
			// The holder stored in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ChannelHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may have had the name hidden by the branch
		// below.
		holder.nameView.setVisibility(View.VISIBLE);
		holder.addressView.setText(channel.getLocation().getDetail());
		holder.concernView.setText(channel.getHeight() + " 关注");
		holder.nameView.setText(channel.getUserName());

		// equals is called on getZipCode, so that value must not be null. For "1" the user name
		// moves into the org title and the separate name line is hidden; otherwise the title shows
		// getCountry.
		if (channel.getZipCode().equals("1")) {
			holder.nameView.setVisibility(View.GONE);
			holder.orgNameView.setText(channel.getUserName());
		} else {
			holder.orgNameView.setText(channel.getCountry());
		}

		holder.ratingBar.setRating(channel.getWeight());
		// Builds two strings in the map's iteration order. Category joins the hint of each
		// distinct label with "|", and situation joins every value with ".". For example, entries
		// (label A, hint x, value p), (A, x, q) and (B, y, r) give category "x|y" and situation
		// "p.q.r". Both views start hidden and are shown once an entry adds text to them.
		if (channel.getTagMap() != null) { // 组装分类和状况
			List<String> labelList = new ArrayList<String>();
			String category = "";
			String situation = "";
			holder.categoryView.setVisibility(View.GONE); // 隐藏分类
			holder.situationView.setVisibility(View.GONE); // 隐藏状况
			for (TextInfo item : channel.getTagMap().values()) {
				String label = item.getLabel();
				// Duplicates are detected by label, but the text added is the hint.
				if (!labelList.contains(label)) {
					labelList.add(label);
					category += (StringUtils.isEmpty(category) ? item.getHint()
							: "|" + item.getHint());
					holder.categoryView.setVisibility(View.VISIBLE);
				}
				situation += (StringUtils.isEmpty(situation) ? item.getValue()
						: ("." + item.getValue()));
				holder.situationView.setVisibility(View.VISIBLE);
			}
			holder.categoryView.setText(category);
			holder.situationView.setText(situation);
		} else {
			holder.situationView.setVisibility(View.GONE);
			holder.categoryView.setVisibility(View.GONE);

		}
		if (channel.getAge() == 1) {
			holder.authIcon.setVisibility(View.VISIBLE);
		} else {
			holder.authIcon.setVisibility(View.GONE);
		}
		// The placeholder is set first so a recycled row does not keep the previous row's logo.
		holder.logoView.setImageResource(R.drawable.ic_nopic);
		// The tag holds the remark with "!small" appended. It is set before displayPlain runs, so
		// the tag matches this row when that call is made.
		holder.logoView.setTag(channel.getRemark() + "!small");
		holder.logoView.displayPlain(null);

		if (showMarker) {
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.markerView.setVisibility(View.VISIBLE);
			holder.addressView.setVisibility(View.GONE);

			// For example, with markerIndex 2 every row gets image c; with -1 the row at position
			// 2 gets c and the row at position 0 gets a.
			if (markerIndex != -1) {
				holder.markerView.setBackgroundResource(markerDrawable(markerIndex));
			} else {
				holder.markerView.setBackgroundResource(markerDrawable(position));
			}

		}
		// A row opens the channel detail only in list mode, passing the context and the captured
		// channel to Navigator.
		if (!showMarker) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.startChannelDetail(context, channel);
				}
			});
		}

		return convertView;
	}

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	protected class ChannelHolder {
		private ZXHImageView logoView;
		private ImageView authIcon;
		private TextView nameView;
		private TextView orgNameView;
		private TextView distanceView;
		private TextView addressView;
		private TextView concernView;
		private TextView situationView;
		private TextView categoryView;
		private ImageView markerView;
		private RatingBar ratingBar;
		private ImageView arrowView;
	}
}
