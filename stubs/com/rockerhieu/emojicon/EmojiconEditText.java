// Stand-in for the emojicon library's EmojiconEditText: an EditText that EmojiconsFragment.input
// writes emoji tokens into, showing each token as its picture while it is typed (EmojiconHandler).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				EmojiconHandler.addEmojis(getContext(), s, Math.round(getTextSize()));
			}
		});
	}
}
