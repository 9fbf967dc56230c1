// Stand-in for the emojicon library's EmojiconTextView: a plain TextView (the app applies its emoji
// images itself through EmojiHandler).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
