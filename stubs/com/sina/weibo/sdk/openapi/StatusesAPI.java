// Stand-in for the Sina Weibo SDK's StatusesAPI (posts statuses with an account's token).
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class StatusesAPI {
	final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
