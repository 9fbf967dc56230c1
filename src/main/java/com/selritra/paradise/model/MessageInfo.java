/*
 * Maps one row of the message table: an integer id, type and flag, a URL, a push date kept as a
 * string, and a title and content. Every @Column name equals its field name. The class is also
 * serializable, so the same object can be stored as a row or passed as serialized data.
 */
package com.selritra.paradise.model;

import com.selritra.paradise.annotation.Column;
import com.selritra.paradise.annotation.Ignored;
import com.selritra.paradise.annotation.Table;
import java.io.Serializable;

@Table(name = "message")
public class MessageInfo implements Serializable {
	@Ignored
	@Column(name = "msgId")
	private int msgId;
	@Column(name = "msgType")
	private int msgType;
	@Column(name = "msgUrl")
	private String msgUrl;
	@Column(name = "msgFlag")
	private int msgFlag;
	/**
	 * pushDate is plain text, so any ordering by date depends on the string format the caller
	 * chose.
	 */
	@Column(name = "pushDate")
	private String pushDate;
	@Column(name = "msgTitle")
	private String msgTitle;
	@Column(name = "msgContent")
	private String msgContent;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public int getMsgFlag() {
		return msgFlag;
	}

	public void setMsgFlag(int msgFlag) {
		this.msgFlag = msgFlag;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
