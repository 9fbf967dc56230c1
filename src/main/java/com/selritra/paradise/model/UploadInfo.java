/*
 * Holds the state of one file upload in public fields; the constructor sets only path and status,
 * and the rest start null or zero.
 */
package com.selritra.paradise.model;

public class UploadInfo {
	public String filePath;
	public int status;
	public double progress;
	public String token;
	public String fileName;
	public String url;

	public UploadInfo(String filePath, int status) {
		this.filePath = filePath;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}
}
