/*
 * Binds a list of OrderRecipient records to exhibit_list_item rows and opens ShowAdWebActivity
 * when a row is tapped. Each row shows a name, district, price, date range, state label and image.
 * setItems hands the list over, and getView reads it by position and fills a recycled row through
 * its ViewHolder. The row's click listener reports a stat event, then starts the activity with the
 * record and a snapshot of the row image. imageListener is shared by every row and only adjusts
 * the ImageView passed to each callback.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.model.OrderRecipient;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.DateUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.view.ZXHImageView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表
 * 
 */
public class ExhibitAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before setItems is called.
	 */
	private List<OrderRecipient> items = new ArrayList<OrderRecipient>();
	private int position = 0;

	private Context context;
	private LayoutInflater inflater;

	public ExhibitAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * has to notify for the list to redraw.
	 */
	public void setItems(List<OrderRecipient> items) {
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled: the first bind inflates the layout and stores a ViewHolder as the
		// view tag, and later binds read it back.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.exhibit_list_item, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_exhibit_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_exhibit_price);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_exhibit_date);
			holder.locationText = (TextView) convertView.findViewById(R.id.tv_exhibit_location);
			holder.imageView = (ZXHImageView) convertView.findViewById(R.id.imageView_exhibit);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_exhibit_state);
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderRecipient item = items.get(position);

		holder.nameText.setText(item.getName());
		holder.locationText.setText(item.getDistrict());
		// Text color, visibility and background are reset before the branches because a recycled
		// row may still carry the orange text, hidden fields or badge of another record.
		holder.stateText.setTextColor(0xFF808080);
		holder.dateText.setVisibility(View.VISIBLE);
		holder.priceText.setVisibility(View.VISIBLE);
		// The getLatitude value is shown as the price, and exactly 0.0 shows "free" (免费).
		if (item.getLatitude() == 0.0) {
			holder.priceText.setText("免费");
		} else {
			// With minimum fraction digits 0, whole amounts drop their decimals: 30.0 shows "￥30"
			// and 12.5 shows "￥12.5". Grouping and separators come from the default locale.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMinimumFractionDigits(0);
			holder.priceText.setText("￥" + nf.format(item.getLatitude()));
		}
		holder.stateText.setBackgroundDrawable(null);
		// Status 2 hides the price and date and shows "ended". Otherwise, sortOrder 1 shows "full"
		// on gray when getRetryCount is 0, and "registration open" in 0xFFFF5C33 on red when it is
		// nonzero. Any other sortOrder shows "registration closed" on gray.
		if (item.getStatus() == 2) {
			holder.priceText.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);
			holder.stateText.setText("已结束");
		} else {
			if (item.getSortOrder() == 1) {
				if (item.getRetryCount() == 0) {
					holder.stateText.setText("已额满");
					holder.stateText.setBackgroundResource(R.drawable.exhibit_state_bg_gray);
				} else {
					holder.stateText.setTextColor(0xFFFF5C33);
					holder.stateText.setText("报名中");
					holder.stateText.setBackgroundResource(R.drawable.exhibit_state_bg_red);
				}
			} else {
				holder.stateText.setText("报名结束");
				holder.stateText.setBackgroundResource(R.drawable.exhibit_state_bg_gray);
			}
		}
		// The placeholder goes in first so a recycled row does not show the previous record's
		// image. The tag is set before displayPlain, which receives imageListener.
		holder.imageView.setImageResource(R.drawable.default_image);
		holder.imageView.setTag(item.getStreet() + "!AppAd");
		holder.imageView.displayPlain(imageListener);

		// If either date fails to parse, the date text is cleared so the row shows no date range.
		try {
			StringBuffer date = new StringBuffer();
			// The getProvince and getCity values each go through DateUtil.formatShortDate and are
			// joined with " ~ ".
			date.append(DateUtil.formatShortDate(item.getProvince())).append(" ~ ").append(DateUtil.formatShortDate(item.getCity()));
			holder.dateText.setText(date.toString());
		} catch (ParseException e) {
			holder.dateText.setText("");
			e.printStackTrace();
		}

		// A final copy of the holder lets the listener read the row's views at click time. The
		// listener is rebuilt and set again on every bind, so it always belongs to the record now
		// shown.
		final ViewHolder clickHolder = holder;
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> keyValue = new HashMap<String, String>();
				keyValue.put("行为", "查询活动详情");
				keyValue.put("活动名称", clickHolder.nameText.getText().toString());
				// The stat carries the name as displayed in the row's text view.
				StatReporter.reportStat(context, "cmd_stat_count", "channel_action", keyValue, 0);
				Intent intent = new Intent(context, ShowAdWebActivity.class);
				// Passing the record as an extra requires OrderRecipient to be Serializable or
				// Parcelable. The bitmap is taken from the image view as it is currently drawn.
				intent.putExtra("exhibitInfo", item);
				intent.putExtra("title", "活动");
				intent.putExtra("bitmap", BitmapUtil.getViewBitmap(clickHolder.imageView));
				context.startActivity(intent);
			}
		};

		convertView.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Loading start and failure both put back default_image, completion switches the view to
	 * CENTER_CROP, and cancellation leaves the view as it is.
	 */
	private ImageLoadingListener imageListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (view != null) {
				((ImageView) view).setImageResource(R.drawable.default_image);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				((ImageView) view).setImageResource(R.drawable.default_image);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TextView nameText;
		private TextView priceText;
		private TextView dateText;
		private TextView locationText;
		private TextView stateText;
		private ZXHImageView imageView;
	}

}
