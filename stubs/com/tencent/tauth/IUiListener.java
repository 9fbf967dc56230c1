// Stand-in for the QQ SDK's IUiListener: how QQ reports a request's outcome.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
