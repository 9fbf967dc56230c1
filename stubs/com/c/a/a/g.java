// Stand-in for the Qiniu upload SDK's ResponseInfo under its obfuscated name: a is the HTTP status,
// -1 for a network error, -2 for a cancelled upload.
package com.c.a.a;

public class g {
	public final int a;

	public g(int status) {
		this.a = status;
	}
}
