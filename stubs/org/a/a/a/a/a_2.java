// Stand-in for commons-lang's ToStringBuilder under the obfuscated name that the code calls: hands on to commons-lang3.
package org.a.a.a.a;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class a_2 {
	private final ToStringBuilder builder;

	public a_2(Object object, b style) {
		builder = new ToStringBuilder(object, style.style);
	}

	/** append(value). */
	public a_2 a(Object value) {
		builder.append(value);
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
