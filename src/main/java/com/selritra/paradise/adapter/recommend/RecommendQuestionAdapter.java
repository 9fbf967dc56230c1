/*
 * Turns a list of QuestionInfo records into rows of question and answer text. Each question gets
 * an inline drawable in front of it through an ImageSpan. Rows are reused through a holder kept in
 * the view tag, and the list passed to the constructor must be non-null because getCount reads its
 * size directly.
 */
package com.selritra.paradise.adapter.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.QuestionInfo;

import java.util.List;

public class RecommendQuestionAdapter extends BaseAdapter{

	List<QuestionInfo> items;
	Context context;
	
	@Override
	public Object getItem(int position) {
		return getQuestionInfo(position);
	}

	public RecommendQuestionAdapter(List<QuestionInfo> items, Context context) {
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public QuestionInfo getQuestionInfo(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendQuestionHolder holder;
		if (convertView == null) {
			holder = new RecommendQuestionHolder();
			convertView = View.inflate(context, R.layout.list_item_recommend_question, null);
			holder.question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (RecommendQuestionHolder) convertView.getTag();
		}
		//在问题前加图片
		String str = "  " + getQuestionInfo(position).getQuestionContent();    
		// The question text begins with two spaces. The image span below covers the first space,
		// and the second keeps the picture apart from the words.
		SpannableString span = new SpannableString(str);  
		Drawable drawable = context.getResources().getDrawable(R.drawable.recommend_question);
		// An ImageSpan draws its drawable within the drawable's bounds, so they must be set; here
		// they take the drawable's minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);      
		// The span covers only index 0, the first leading space. EXCLUSIVE_EXCLUSIVE keeps it from
		// spreading over text inserted at either edge.
		span.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		holder.question.setText(span);

		holder.answer.setText(getQuestionInfo(position).getAnswerContent());
		return convertView;
	}

	/**
	 * A static holder for the two text views, stored as the tag of each inflated row.
	 */
	static class RecommendQuestionHolder {
		TextView question;
		TextView answer;
	}
}
