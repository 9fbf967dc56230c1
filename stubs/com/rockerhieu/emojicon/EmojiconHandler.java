// Stand-in for the emojicon library's EmojiconHandler: shows each token of EmojiconsFragment.emojisMap
// in a text as its drawable, for EmojiconTextView and EmojiconEditText.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiconHandler {

	/** Marks the spans placed here, so that they can be placed again when the text changes. */
	static class EmojiconSpan extends ImageSpan {
		EmojiconSpan(Drawable drawable) {
			super(drawable, ImageSpan.ALIGN_BOTTOM);
		}
	}

	/** Bracketed words; those that emojisMap holds are emoji tokens. */
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** The drawable that shows this token, or 0 when it is no emoji token. */
	static int drawableId(Context context, String token) {
		String name = EmojiconsFragment.emojisMap.get(token);
		return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** Covers each token in the text with its drawable, size pixels square; a token that already shows an image keeps it. */
	public static void addEmojis(Context context, Spannable text, int size) {
		for (EmojiconSpan span : text.getSpans(0, text.length(), EmojiconSpan.class)) {
			text.removeSpan(span);
		}
		Matcher token = TOKEN.matcher(text);
		while (token.find()) {
			int id = drawableId(context, token.group());
			if (id != 0 && text.getSpans(token.start(), token.end(), ImageSpan.class).length == 0) {
				Drawable drawable = context.getResources().getDrawable(id);
				drawable.setBounds(0, 0, size, size);
				text.setSpan(new EmojiconSpan(drawable), token.start(), token.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
