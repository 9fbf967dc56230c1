// Stand-in for the Qiniu upload SDK's UploadOptions under its obfuscated name.
package com.c.a.b;

import java.util.Map;

public class i {
	final Map<String, String> params;
	final String mimeType;
	final boolean checkCrc;
	final g progressHandler;
	final e cancellationSignal;

	public i(Map<String, String> params, String mimeType, boolean checkCrc, g progressHandler,
			e cancellationSignal) {
		this.params = params;
		this.mimeType = mimeType;
		this.checkCrc = checkCrc;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
