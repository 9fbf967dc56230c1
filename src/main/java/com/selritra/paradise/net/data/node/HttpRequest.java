/*
 * Describes an outgoing request: method, URL, interface version, token and raw body bytes on top
 * of the inherited node tree, with a readable summary in toString.
 */
package com.selritra.paradise.net.data.node;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import com.selritra.paradise.util.StringUtils;

/**
 * 客户端请求结构体
 */
public class HttpRequest extends DataContainer {

	/** HTTP方法 */
	private String method;
	/** url */
	private String url;
	/** 接口版本 */
	private String interfaceVersion;
	/** 应用ID */
	public static String appId;
	/** 用户令牌 */
	private String token;
	/** BODY */
	private byte[] body;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Returns the static field, so every request reports the same app id.
	 */
	public String getAppId() {
		return appId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public byte[] getBody() {
		return body;
	}

	/**
	 * 向BODY添加数据
	 * @param buff 数据
	 */
	public void appendBody(byte[] buff) {
		// ArrayUtils.addAll returns a new array, so each call copies the existing body; on the
		// first call the null body yields a copy of buff.
		body = ArrayUtils.addAll(body, buff);
	}

	public String getInterfaceVersion() {
		// An unset or empty version is reported as "2.2".
		return StringUtils.isEmpty(interfaceVersion) ? "2.2" : interfaceVersion;
	}

	public String toString() {

		StringBuilder requst = new StringBuilder();
		requst.append("Url --> ").append(url);
		requst.append(",method --> ").append(method);
		requst.append(",interface_version --> ").append(getInterfaceVersion());
		requst.append(",appId -->").append(appId);
		requst.append(",token_id -->").append(token);
		// This part prints the node tree, not the byte array.
		requst.append(",body -->").append(new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE).append(getRoot()).toString());
		requst.append(",byte -->");

		return requst.toString();
	}

}
