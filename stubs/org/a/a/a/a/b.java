// Stand-in for commons-lang's ToStringStyle under the obfuscated name that the code calls: hands on to commons-lang3.
package org.a.a.a.a;

import org.apache.commons.lang3.builder.ToStringStyle;

public class b {
	public static final b d = new b(ToStringStyle.DEFAULT_STYLE);

	final ToStringStyle style;

	private b(ToStringStyle style) {
		this.style = style;
	}
}
