// Stand-in for the emojicon library's Emojicon: one emoji, held as the text put into the message
// (a bracketed token such as "[emoji_1]", see EmojiconsFragment.emojisMap).
package com.rockerhieu.emojicon;

public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
