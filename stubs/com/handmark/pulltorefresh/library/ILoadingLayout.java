// Stand-in for Android-PullToRefresh's ILoadingLayout (obfuscated names): the labels of a header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/** Label shown while pulling. */
	void a(CharSequence pullLabel);

	/** Label shown while refreshing. */
	void b(CharSequence refreshingLabel);

	/** Label shown once the pull passes the threshold. */
	void c(CharSequence releaseLabel);
}
