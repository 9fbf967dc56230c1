// Stand-in for the emojicon library's EmojiconHandler: shows each token of EmojiconsFragment.emojisMap
// in a text as its drawable, for EmojiconTextView and EmojiconEditText.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.Map;

public class EmojiconHandler {

	/** Marks the spans placed here, so that they can be placed again when the text changes. */
	static class EmojiconSpan extends ImageSpan {
		EmojiconSpan(Drawable drawable) {
			super(drawable, ImageSpan.ALIGN_BOTTOM);
		}
	}

	/** Covers each token in the text with its drawable, size pixels square; a token that already shows an image keeps it. */
	public static void addEmojis(Context context, Spannable text, int size) {
		for (EmojiconSpan span : text.getSpans(0, text.length(), EmojiconSpan.class)) {
			text.removeSpan(span);
		}
		String plain = text.toString();
		for (Map.Entry<String, String> emoji : EmojiconsFragment.emojisMap.entrySet()) {
			int id = context.getResources().getIdentifier(emoji.getValue(), "drawable", context.getPackageName());
			for (int start = plain.indexOf(emoji.getKey()); id != 0 && start >= 0; start = plain.indexOf(emoji.getKey(), start + 1)) {
				int end = start + emoji.getKey().length();
				if (text.getSpans(start, end, ImageSpan.class).length == 0) {
					Drawable drawable = context.getResources().getDrawable(id);
					drawable.setBounds(0, 0, size, size);
					text.setSpan(new EmojiconSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}
}
