// Stand-in for the agoo push service's internal byte codec under its obfuscated name: the
// transform is unknown, so it returns a copy of its input.
package org.android.agoo.proc;

public class a_2 {
	public static byte[] a(byte[] data) {
		return data.clone();
	}
}
