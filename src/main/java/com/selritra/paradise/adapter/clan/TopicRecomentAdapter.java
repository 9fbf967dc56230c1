/*
 * Renders the posts of a clan topic as numbered rows. Each row shows a floor number, a posting
 * time, the author's avatar, name and level, the text, any replies and the photos. Reply lists
 * arrive later through addReplies, which stores each one by group id with the total reply count
 * and redraws; bind then reads both maps by the topic's group id. One photo goes to a single image
 * view and several go to a grid driven by a new TopicPhotoAdapter. Popups open through
 * togglePopup, and the shared expandedPopups list keeps only the latest one visible.
 */
package com.selritra.paradise.adapter.clan;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.common.PicScanScaleActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.model.Range;
import com.selritra.paradise.model.ScheduleSlot;
import com.selritra.paradise.model.SubjectGroup;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.util.DateUtil;
import com.selritra.paradise.util.EmojiHandler;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.GridViewForScrollView;
import com.selritra.paradise.view.ZXHImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicRecomentAdapter extends BaseAdapter {

	private String logTag = "ClanTopicRecomentAdapter";

	/**
	 * Rows whose total reply count is above this show the "全部N个回复..." link.
	 */
	public static int maxVisibleReplies = 3;

	private ClanTopicContentActivity activity;

	private List<SubjectGroup> topics;

	/**
	 * Shared by every row holder, so opening a popup in one row can hide the one opened in
	 * another.
	 */
	private List<LinearLayout> expandedPopups = new ArrayList<LinearLayout>();

	/**
	 * Keyed by group id. Every entry here is paired with one in replyCounts, because addReplies
	 * writes both together.
	 */
	private Map<Integer, ArrayList<ScheduleSlot>> repliesByTopic = new HashMap<Integer, ArrayList<ScheduleSlot>>();
	private Map<Integer, Integer> replyCounts = new HashMap<Integer, Integer>();

	private int columns = 3;
	/**
	 * Side of each grid photo in pixels, fixed at construction.
	 */
	private int photoWidth;

	public TopicRecomentAdapter(ClanTopicContentActivity activity, List<SubjectGroup> topics) {
		this.activity = activity;
		this.topics = topics;

		// Scales x from 1 to 0 while keeping y at 1.
		shrinkAnimation = new ScaleAnimation(1, 0, 1, 1);
		scaleOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.scale_out);

		// Screen width minus the dim_80 margin, split over the columns. With a 1080 px screen and
		// a 240 px margin, each photo is 280 px.
		photoWidth = (activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.dim_80)) / columns;
	}

	@Override
	public int getCount() {
		return topics.size();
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
		TopicViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_topic_recoment, null);
			holder = new TopicViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		holder.bind(position);

		return convertView;
	}

	public void setTopics(List<SubjectGroup> topics) {
		this.topics = topics;
	}

	/**
	 * Group id of the topic whose reply button was pressed last; it is what the presenter
	 * receives.
	 */
	private int replyTargetId;

	/**
	 * An empty list is ignored, so replies already stored for that group stay. A non-empty list
	 * replaces the stored list and count and triggers a redraw. replyList must be non-null.
	 */
	public void addReplies(int groupId , int groupCountNum, ArrayList<ScheduleSlot> replyList) {
		if(replyList.size() > 0){
			repliesByTopic.put(groupId, replyList);
			replyCounts.put(groupId, groupCountNum);
			notifyDataSetChanged();
		}
	}

	class TopicViewHolder {

		TextView floorView;
		ZXHImageView headView;
		TextView nameView;
		TextView areaView;
		Button levelButton;
		Button replyMoreButton;

		LinearLayout popupLayout;
		Button replyButton;
		Button securityButton;

		TextView timeView;
		EmojiconTextView contentView;
		TextView moreReplyLine;
		TextView moreMentionView;
		LinearLayout repliesLayout;

		//多张帖子图
		GridViewForScrollView photoGrid;
		List<TagItem> photos;
		TopicPhotoAdapter photoAdapter;
		//一张帖子图
		ZXHImageView singleImage;

		public TopicViewHolder(View convertView) {
			floorView = (TextView) convertView.findViewById(R.id.tv_floor);
			headView = (ZXHImageView) convertView.findViewById(R.id.imageView_head);
			nameView = (TextView) convertView.findViewById(R.id.textView_name);
			areaView = (TextView) convertView.findViewById(R.id.textView_area);
			levelButton = (Button) convertView.findViewById(R.id.btn_level);
			replyMoreButton = (Button) convertView.findViewById(R.id.btn_reply_more);
			popupLayout = (LinearLayout) convertView.findViewById(R.id.list_item_topic_recoment_pop);
			replyButton = (Button) convertView.findViewById(R.id.btn_item_reply);
			securityButton = (Button) convertView.findViewById(R.id.btn_item_security);
			timeView = (TextView) convertView.findViewById(R.id.textView_time);
			contentView = (EmojiconTextView) convertView.findViewById(R.id.textView_content);
			moreReplyLine = (TextView) convertView.findViewById(R.id.tv_more_reply_line);
			moreMentionView = (TextView) convertView.findViewById(R.id.textView_more_metion);
			repliesLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_reply);
			photoGrid = (GridViewForScrollView) convertView.findViewById(R.id.gridView_photos);
			singleImage = (ZXHImageView) convertView.findViewById(R.id.imageView_one);
		}

		/**
		 * Sends clicks from the btn_reply_more id to togglePopup and ignores any other id.
		 */
		View.OnClickListener moreClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_reply_more:
					togglePopup();
					break;
				default:
					break;
				}
			}

		};

		public void bind(final int position) {

			// Floors count from 1, so position 0 shows "#1".
			floorView.setText("#" + (position + 1));

			final SubjectGroup topic = topics.get(position);

			contentView.setText(topic.getGroupName());

			// The popup starts closed on every bind, since the holder may come from a row whose
			// popup was open.
			popupLayout.setVisibility(View.GONE);

			long nowMis = System.currentTimeMillis();
			long topicMis = 0;
			try {
				// getGroupTitle is read here as the post time.
				topicMis = DateUtil.parseTime(topic.getGroupTitle()).getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Whole minutes since the post. If parsing failed, topicMis stays 0, the difference
			// spans decades, and the raw string is shown instead.
			int minute = (int) ((nowMis-topicMis)/(1000*60));
			if(minute < 60){
				timeView.setText(minute + "分钟前");
			}else{
				timeView.setText(topic.getGroupTitle());
			}

			// Both reply buttons run the same check. A logged-in user opens the reply input for
			// this topic; anyone else gets a toast and the login screen.
			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UserPrefs.isLoggedIn(activity)){
						replyTargetId = topic.getGroupId();
						activity.presenter.showReplyInput(replyTargetId);
					}else{
						Toast.makeText(activity, "亲，回复需要登录哟！", 800).show();
						activity.startActivity(new Intent(activity, MineLoginActivity.class));
					}
				}
			});

			replyMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UserPrefs.isLoggedIn(activity)){
						replyTargetId = topic.getGroupId();
						activity.presenter.showReplyInput(replyTargetId);
					}else{
						Toast.makeText(activity, "亲，回复需要登录哟！", 800).show();
						activity.startActivity(new Intent(activity, MineLoginActivity.class));
					}
				}
			});

			// Reply views are cleared and hidden first so a reused row never shows another topic's
			// replies.
			repliesLayout.setVisibility(View.GONE);
			moreMentionView.setVisibility(View.GONE);
			moreReplyLine.setVisibility(View.GONE);
			repliesLayout.removeAllViews();
			if(repliesByTopic.get(topic.getGroupId())!=null && repliesByTopic.get(topic.getGroupId()).size() > 0){
				repliesLayout.setVisibility(View.VISIBLE);
				moreReplyLine.setVisibility(View.VISIBLE);
				for (int j=0;j<repliesByTopic.get(topic.getGroupId()).size();j++) {
					ScheduleSlot item = repliesByTopic.get(topic.getGroupId()).get(j);
					String title = item.getTitle();
					String teacher = item.getTeacher();
					String time = "";
					try {
						time = DateUtil.formatTime(item.getRoom());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String content = title + " : " + teacher + "    " + time;
					SpannableString ss = EmojiHandler.applyEmojis(activity, content);
					SpannableString ssb = new SpannableString(ss);
					// Offsets are counted on the plain content. For title "Ann" and teacher "Hi",
					// the dark gray span covers 0 to 4 ("Ann "). The light gray span starts at 8,
					// after "Ann : Hi", so the four spaces and the time are pale.
					ssb.setSpan(new ForegroundColorSpan(0xff808080),0,title.length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(0xffcccccc),(title + " : " + teacher).length(),ssb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TextView moreMentionNameView = new TextView(activity);
					moreMentionNameView.setPadding(0, 3, 0, 3);
					moreMentionNameView.append(ssb);
					repliesLayout.addView(moreMentionNameView);
				}
				// The count is always present in this branch, because addReplies stores it with
				// the list. It is the total reply count, which can exceed the number of replies
				// listed above.
				if(replyCounts.get(topic.getGroupId())>maxVisibleReplies){
					moreMentionView.setText("全部" + replyCounts.get(topic.getGroupId()) + "个回复...");
					moreMentionView.setVisibility(View.VISIBLE);
				}else{
					moreMentionView.setVisibility(View.GONE);
				}
			}

			// The default head is set before the load so a reused row does not keep the previous
			// avatar.
			headView.setImageResource(R.drawable.common_head);
			if (topic.getLessons() == null || topic.getLessons().size() == 0) {
				nameView.setText("");
				levelButton.setText("0");
				headView.setTag(null);
			} else {
				// Only the first Range is used: its label as the name, its max value as the level,
				// and its unit plus "!head" as the avatar tag.
				Range range = topic.getLessons().get(0);
				nameView.setText(range.getLabel());
				levelButton.setText(range.getMaxValue() + "");
				headView.setTag(range.getUnit() + "!head");

			}
			headView.displayAvatar(null);


			// Both photo views start hidden and reset. Below, the grid is shown for several photos
			// and the single image for exactly one.
			singleImage.setImageResource(R.drawable.ic_nopic);

			photoGrid.setVisibility(View.GONE);
			singleImage.setVisibility(View.GONE);

			photos = topic.getMembers();
			if (photos != null && photos.size() > 0) {
				if (photos.size() > 1) {
					photoGrid.setVisibility(View.VISIBLE);

				} else {
					singleImage.setVisibility(View.VISIBLE);
					singleImage.setTag(photos.get(0).getValue());
					singleImage.displayPlain(null);
					singleImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, PicScanScaleActivity.class);
							// The extra is cast to ArrayList, so getMembers must return an
							// ArrayList or the click throws ClassCastException. The listener reads
							// the holder's photos field when clicked, not when bound.
							intent.putExtra("files", (ArrayList<TagItem>) photos);
							intent.putExtra("index", 0);
							activity.startActivity(intent);
						}
					});
				}
			}

			// A new grid adapter is built on every bind. setItemSize comes before fitToColumns
			// because fitToColumns measures cells made by getView, which sizes them from itemSize.
			photoAdapter = new TopicPhotoAdapter(activity, photos);
			photoGrid.setAdapter(photoAdapter);
			photoAdapter.setItemSize(photoWidth);
			photoAdapter.fitToColumns(photoGrid, columns);

			photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(activity, PicScanScaleActivity.class);
					intent.putExtra("files", (ArrayList<TagItem>) photos);
					// The clicked cell's position becomes the start index in the viewer.
					intent.putExtra("index", position);
					activity.startActivity(intent);
				}
			});

		}

		/**
		 * Opening hides and forgets every popup recorded earlier, then shows and records this one.
		 * Calling it again on a shown popup only hides it and leaves it in the list. isShown is
		 * also false while any ancestor is hidden.
		 */
		private void togglePopup() {
			if (!popupLayout.isShown()) {
				for (int index = 0; index < expandedPopups.size(); index++) {
					expandedPopups.get(index).setVisibility(View.GONE);
				}
				expandedPopups.clear();
				popupLayout.setVisibility(View.VISIBLE);
				expandedPopups.add(popupLayout);
			} else {
				popupLayout.setVisibility(View.GONE);
			}
		}

	}

	Animation shrinkAnimation;
	Animation scaleOutAnimation;

}
