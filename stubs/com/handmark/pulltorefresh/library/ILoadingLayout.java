// Stand-in for Android-PullToRefresh's ILoadingLayout: the labels of a header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/** Label shown while pulling. */
	void setPullLabel(CharSequence pullLabel);

	/** Label shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Label shown once the pull passes the threshold. */
	void setReleaseLabel(CharSequence releaseLabel);
}
