/*
 * Holds the result code and message of an API call alongside the node tree inherited from
 * DataContainer.
 */
package com.selritra.paradise.net.data.node;

import java.io.Serializable;

/**
 * api返回结果
 */
public class ApiResponse extends DataContainer implements Serializable {

	/** 返回结果 */
	private int code;
	/** 消息 */
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
