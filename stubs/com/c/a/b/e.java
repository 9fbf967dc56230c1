// Stand-in for the Qiniu upload SDK's UpCancellationSignal under its obfuscated name.
package com.c.a.b;

public interface e {
	/** Whether the upload is cancelled. */
	boolean a();
}
