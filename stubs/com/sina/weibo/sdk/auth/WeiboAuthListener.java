// Stand-in for the Sina Weibo SDK's WeiboAuthListener: onComplete gets "uid" and "access_token".
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();
}
