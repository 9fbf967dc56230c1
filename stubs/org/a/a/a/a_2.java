// Stand-in for commons-lang's ArrayUtils under the obfuscated name that the code calls: hands on to commons-lang3.
package org.a.a.a;

import org.apache.commons.lang3.ArrayUtils;

public class a_2 {
	/** subarray(array, start, end): the end may pass the array's end. */
	public static byte[] a(byte[] array, int start, int end) {
		return ArrayUtils.subarray(array, start, end);
	}

	/** addAll(first, second). */
	public static byte[] a(byte[] first, byte[] second) {
		return ArrayUtils.addAll(first, second);
	}
}
