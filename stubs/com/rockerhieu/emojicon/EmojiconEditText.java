// Stand-in for the emojicon library's EmojiconEditText: a plain EditText that EmojiconsFragment.input
// writes emoji tokens into.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
