// Stand-in for Baidu map SDK 2.x's MKStep: one instruction of a route.
package com.baidu.mapapi.search;

public class MKStep {
	private final String content;

	MKStep(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
