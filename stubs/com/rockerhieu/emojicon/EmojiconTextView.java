// Stand-in for the emojicon library's EmojiconTextView: a TextView that shows the emoji tokens in the
// text it is given as their pictures (EmojiconHandler).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		SpannableStringBuilder shown = new SpannableStringBuilder(text == null ? "" : text);
		EmojiconHandler.addEmojis(getContext(), shown, Math.round(getTextSize()));
		super.setText(shown, type);
	}
}
