// Stand-in for the emojicon library's EmojiconGridFragment: only its click callback is used; the
// grid itself is built by EmojiconsFragment.
package com.rockerhieu.emojicon;

public class EmojiconGridFragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
