// Stand-in for the Sina Weibo SDK's TextObject: a status's text.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
