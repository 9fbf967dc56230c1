// Stand-in for the Qiniu upload SDK's UpProgressHandler under its obfuscated name.
package com.c.a.b;

public interface g {
	/** Progress of the upload of key, from 0 to 1. */
	void a(String key, double percent);
}
