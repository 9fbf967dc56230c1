/*
 * Fills grade_list_item rows from a list of comment nodes. Each node is a ParentNode whose named
 * children give the score, nickname, content, creation date and an optional head image path. The
 * list is passed to the constructor and read directly by getCount and getView, so it must not be
 * null.
 */
package com.selritra.paradise.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.util.DateUtil;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.view.ZXHImageView;

import java.text.ParseException;
import java.util.List;

/**
 * 评分列表适配器
 * 
 */
public class GradeAdapter extends BaseAdapter {

	private Context context;
	private List<Node> comments;

	public GradeAdapter(Context context, List<Node> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with a null parent, so this call does not apply the root layout parameters
			// from the XML.
			convertView = inflater.inflate(R.layout.grade_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.userNameText = (TextView) convertView.findViewById(R.id.tv_comment_user);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_comment_date);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.levelContainer = (LinearLayout) convertView.findViewById(R.id.ll_comment_level);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratting_score);
			viewHolder.headImage = (ZXHImageView) convertView.findViewById(R.id.imageView_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a ParentNode, or this cast throws ClassCastException.
		ParentNode commentNode = (ParentNode) comments.get(position);

		// A missing score child gives "0", so the rating bar shows 0. A score that is present but
		// not numeric makes parseFloat throw NumberFormatException.
		float score = Float.parseFloat(commentNode.getFirstChild("score") == null ? "0" : commentNode.getFirstChild("score").getValue().toString());
		Integer.parseInt(commentNode.getFirstChild("appraise_level").getValue().toString());
		
		// Unlike score, these children are dereferenced without a null check, so each comment must
		// contain them. A null value becomes the text "null" through String.valueOf.
		String nickName = String.valueOf(commentNode.getFirstChild("nick_name").getValue());
		String content = String.valueOf(commentNode.getFirstChild("content").getValue());
		String createDate = String.valueOf(commentNode.getFirstChild("create_date").getValue());

		String headPhoto = StringUtils.toSafeString(commentNode.getChildValue("head_path"));
		// The default head is set on every bind so a recycled row does not keep another user's
		// photo. The tag and the displayAvatar call happen only when a head path is present.
		viewHolder.headImage.setImageResource(R.drawable.common_head);
		if (!StringUtils.isEmpty(headPhoto)) {
			viewHolder.headImage.setTag(headPhoto + "!head");
			viewHolder.headImage.displayAvatar(null);
		}
		viewHolder.userNameText.setText(nickName);
		// If the date fails to parse, the date text is cleared.
		try {
			viewHolder.dateText.setText(DateUtil.formatDate(createDate));
		} catch (ParseException e) {
			viewHolder.dateText.setText("");
			e.printStackTrace();
		}
		viewHolder.contentText.setText(content);
		// Emptied on each bind so views left in a recycled row's container are cleared.
		viewHolder.levelContainer.removeAllViews();
	
		viewHolder.ratingBar.setRating(score);

		return convertView;
	}
	class ViewHolder {
		TextView userNameText;
		TextView dateText;
		TextView contentText;
		LinearLayout levelContainer;
		RatingBar ratingBar;
		ZXHImageView headImage;

	}
}
