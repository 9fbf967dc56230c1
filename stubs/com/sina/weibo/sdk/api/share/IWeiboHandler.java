// Stand-in for the Sina Weibo SDK's IWeiboHandler: Response receives the Weibo app's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	public interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
