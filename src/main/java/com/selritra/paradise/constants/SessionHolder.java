package com.selritra.paradise.constants;

/**
 * 当前会话
 */
public class SessionHolder {

	/** 用户令牌（token_id），随每个请求发送 */
	public static String sessionToken = "";
}
