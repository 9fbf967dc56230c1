/*
 * Renders ReportFilter records as talk posts, each bound through a TalkViewHolder that holds every
 * sub-view of the row. bind maps the record's fields onto texts, icon visibility, a time string, a
 * tag line and a photo area. The photo area shows either one image, for fewer than three photos,
 * or a nested ClanPhotoGridAdapter for three or more. viewMode, set through setViewMode, chooses
 * between showing the talk count and the clan name. currentUserId is compared with each post's day
 * to choose how its time is formatted.
 */
package com.selritra.paradise.adapter.clan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.FilterTag;
import com.selritra.paradise.model.ReportFilter;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.util.DateUtil;
import com.selritra.paradise.view.GridViewForScrollView;
import com.selritra.paradise.view.ZXHImageView;

import java.text.ParseException;
import java.util.List;

public class ClanTalkAdapter extends BaseAdapter {

	private Context context;
	private List<ReportFilter> talks;
	private int viewMode;
	private String currentUserId;
	private int selectedIndex = 0;


	public ClanTalkAdapter(Context context, List<ReportFilter> talks) {
		super();
		this.context = context;
		this.talks = talks;
		// Read once at construction; bind compares each post's day string against this value with
		// equals.
		this.currentUserId = DateUtil.getToday();
	}

	@Override
	public int getCount() {
		return talks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TalkViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.clan_home_talk_list_item, null);
			holder = new TalkViewHolder(convertView);			
			convertView.setTag(holder);
		}else {
			holder = (TalkViewHolder) convertView.getTag();
		}
		// The whole row is rebound from the record at this position. bind must therefore set every
		// view's text and visibility, not just the ones that differ from the layout defaults.
		holder.bind(talks.get(position));
		return convertView;
	}

	/**
	 * Replaces the reference only; call notifyDataSetChanged afterwards. A new viewMode likewise
	 * takes effect only on the next bind.
	 */
	public void setTalks(List<ReportFilter> talks) {
		this.talks = talks;
	}
	
	public void setViewMode(int viewMode){
		this.viewMode = viewMode;
	}



	/**
	 * Looks up each sub-view once, when the row is inflated. photos and photoAdapter are
	 * overwritten on every bind.
	 */
	class TalkViewHolder {


		ZXHImageView headImage;
		TextView nameView;
		TextView talkView;
		TextView timeView;
		TextView praiseView;
		TextView talkCountView;
		TextView interestView;
		TextView clanNameView;
		ClanPhotoGridAdapter photoAdapter;
		GridViewForScrollView photoGrid;
		ImageView recommendIcon;
		ImageView topIcon;
		ImageView essenceIcon;
		ZXHImageView singleImage;
		List<TagItem> photos;

		public TalkViewHolder(View convertView) {
			headImage = (ZXHImageView) convertView.findViewById(R.id.imageView_head);
			nameView  = (TextView) convertView.findViewById(R.id.textView_name);
			talkView  = (TextView) convertView.findViewById(R.id.textView_talk);
			timeView  = (TextView) convertView.findViewById(R.id.tv_time);
			clanNameView = (TextView) convertView.findViewById(R.id.clan_name);
			interestView  = (TextView) convertView.findViewById(R.id.interest_name);
			praiseView  = (TextView) convertView.findViewById(R.id.textView_praise_number);
			talkCountView  = (TextView) convertView.findViewById(R.id.textView_talk_number);
			photoGrid = (GridViewForScrollView) convertView.findViewById(R.id.clan_home_gridView_photo);
			recommendIcon  = (ImageView) convertView.findViewById(R.id.imageView_recommend);
			topIcon  = (ImageView) convertView.findViewById(R.id.imageView_top);
			essenceIcon  = (ImageView) convertView.findViewById(R.id.imageView_essence);
			singleImage  = (ZXHImageView) convertView.findViewById(R.id.imageView_one);
		}

		public void bind(ReportFilter talk) {
			talkView.setText(talk.getDateFrom());
			praiseView.setText(talk.getPageCount() + "");
			talkCountView.setText(talk.getLimit() + "");
			// When viewMode equals 999999, the talk count is hidden and the clan name view shows
			// getSortBy. Any other value, including the default 0, shows the count and hides the
			// clan name.
			if (viewMode == 999999) {
				talkCountView.setVisibility(View.GONE);
				clanNameView.setVisibility(View.VISIBLE);
				clanNameView.setText(talk.getSortBy() + "");
			}else {
				clanNameView.setVisibility(View.GONE);
				talkCountView.setVisibility(View.VISIBLE);
			}
			// Each flag sets both VISIBLE and GONE, so a recycled row never keeps an icon from the
			// record it showed before.
			if (talk.isShowImages()) {
				topIcon.setVisibility(View.VISIBLE);
			}else {
				topIcon.setVisibility(View.GONE);
			}

			if (talk.isIncludeArchived()) {
				essenceIcon.setVisibility(View.VISIBLE);
			}else {
				essenceIcon.setVisibility(View.GONE);
			}

			if (talk.isSortDescending()) {
				recommendIcon.setVisibility(View.VISIBLE);
			}else {
				recommendIcon.setVisibility(View.GONE);
			}

			if (talk.isExact()) {
				talkView.setTextColor(0xffcccccc); //灰色
			}else {
				talkView.setTextColor(0xff262626); //深色
			}

			// getRegion is read as the creation time. If it falls on the same day as
			// currentUserId, only the time is shown; otherwise the date. On ParseException the
			// time view is cleared.
			String createTime = talk.getRegion();
			try {
				if (DateUtil.getDay(createTime).equals(currentUserId)) {
					timeView.setText(DateUtil.formatTime(createTime));
				}else {
					timeView.setText(DateUtil.formatDate(createTime));
				}
			} catch (ParseException e) {
				e.printStackTrace();
				timeView.setText("");
			}
			// The view is cleared first because the loop below appends. Without this, a recycled
			// row would pile up labels from earlier records. Labels are joined by three spaces, so
			// tags A and B give "A   B".
			interestView.setText("");
			if (talk.getTagFilters() != null && talk.getTagFilters().size() > 0) {
				for (int i = 0; i < talk.getTagFilters().size(); i++) {
					FilterTag tag = talk.getTagFilters().get(i);
					if (i == 0) {
						interestView.append(tag.getLabel());
					}else {
						interestView.append("   " + tag.getLabel());
					}
				}
			}
			// A null or empty list hides both photo views. One or two photos show only the first
			// one in singleImage. Three or more hand the whole list to a new grid adapter, which
			// itself shows at most three.
			photos = talk.getOwners();
			if (photos != null && photos.size() > 0) {
				if (photos.size() < 3) {
					//小于3张图片，单张显示
					photoGrid.setVisibility(View.GONE);
					singleImage.setVisibility(View.VISIBLE);
					singleImage.setImageResource(R.drawable.default_image_table);
					// Uses the same prefix rule as the grid adapter, but appends "!tiny" instead.
					if (photos.get(0).getValue().contains("http://zxhfileserver.qiniudn.com/")) {
						singleImage.setTag(photos.get(0).getValue()+"!tiny");
					}else{
						singleImage.setTag(photos.get(0).getValue());
					}
					singleImage.displayAbsolute(null);
				}else {
					//显示前三张图
					singleImage.setVisibility(View.GONE);
					// A new grid adapter is built on every bind of a multi-photo row. The grid is
					// then made non-clickable, unpressed and disabled, so it takes no clicks and
					// shows no pressed state of its own.
					photoAdapter = new ClanPhotoGridAdapter(context, photos);
					photoGrid.setVisibility(View.VISIBLE);
					photoGrid.setAdapter(photoAdapter);
					photoGrid.setClickable(false);
					photoGrid.setPressed(false);
					photoGrid.setEnabled(false);
				}
			}else {
				photoGrid.setVisibility(View.GONE);
				singleImage.setVisibility(View.GONE);
			}
		}
	}


}
