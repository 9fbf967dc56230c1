/*
 * Converts between byte arrays and standard Base64 text: the A–Z, a–z, 0–9, '+' and '/' alphabet,
 * with '=' padding. A static initializer fills two lookup tables that encode and decode share.
 * ENCODE_TABLE maps a 6-bit value to its character, and DECODE_TABLE maps an ASCII code back to
 * that value, or to -1 for any character outside the alphabet. encode packs every three bytes into
 * four characters and pads the tail. decode first compacts whitespace out of its input, then
 * reverses the packing and returns null, rather than throwing, for malformed text.
 */
package com.selritra.paradise.util;

public final class Base64Util {
	private static final byte[] DECODE_TABLE = new byte[128];
	private static final char[] ENCODE_TABLE = new char[64];

	static {
		for (int i = 0; i < 128; ++i)
			DECODE_TABLE[i] = -1;
		for (int i = 'Z'; i >= 'A'; i--)
			DECODE_TABLE[i] = (byte) (i - 'A');
		for (int i = 'z'; i >= 'a'; i--)
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		for (int i = '9'; i >= '0'; i--)
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char) ('A' + i);
		for (int i = 26, j = 0; i <= 51; i++, j++)
			ENCODE_TABLE[i] = (char) ('a' + j);
		for (int i = 52, j = 0; i <= 61; i++, j++)
			ENCODE_TABLE[i] = (char) ('0' + j);
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	private static boolean isWhitespace(char c) {
		return ((c == ' ') || (c == '\r') || (c == '\n') || (c == '\t'));
	}
	private static boolean isPadding(char c) {
		return (c == '=');
	}
	/**
	 * The c < 128 test runs first, so a non-ASCII character never indexes past the end of
	 * DECODE_TABLE.
	 */
	private static boolean isValidBase64Char(char c) {
		return ((c < 128) && (DECODE_TABLE[c] != -1));
	}
	public static String encode(byte[] data) {
		String encodedData = null;

		if (data == null) {
			return null;
		}

		// The output has 4 characters per full 3-byte group, plus one padded group for a leftover
		// of 1 or 2 bytes; 4 input bytes give bits=32, quads=1 and remainder=8, which makes 8
		// characters ending in "==".
		int bits = data.length * 8;

		if (bits == 0) {
			return "";
		}
		int remainder = bits % 24;
		int i;
		char k[];
		int quads = bits / 24;
		int pos = 0;
		char encoded[];
		if (remainder != 0)
			encoded = new char[(4 * quads) + 4];
		else
			encoded = new char[4 * quads];
		int byte0Idx = 0;
		for (i = 0; i < quads; i++) {
			byte byte0 = data[byte0Idx++];
			byte byte1 = data[byte0Idx++];
			byte byte2 = data[byte0Idx++];

			k = ENCODE_TABLE;

			int c1 = byte1 & 0xf;
			int c2 = byte0 & 3;
			// 负数右移时去掉符号扩展出的高位
			byte d1 = (byte0 & -128) == 0 ? (byte) (byte0 >> 2) : (byte) (byte0 >> 2 ^ 0xc0);
			byte d2 = (byte1 & -128) == 0 ? (byte) (byte1 >> 4) : (byte) (byte1 >> 4 ^ 0xf0);
			byte d3 = (byte2 & -128) == 0 ? (byte) (byte2 >> 6) : (byte) (byte2 >> 6 ^ 0xfc);

			// For "Man" (77, 97, 110), d1=19 gives 'T', 6|1<<4=22 gives 'W', 1|1<<2=5 gives 'F'
			// and 110&63=46 gives 'u', so the group becomes "TWFu".
			encoded[(pos++)] = k[d1];

			encoded[(pos++)] = k[(d2 | c2 << 4)];

			encoded[(pos++)] = k[(d3 | c1 << 2)];

			encoded[(pos++)] = k[(byte2 & 0x3f)];
		}
		if (remainder == 8) {
			byte byte0 = data[byte0Idx++];
			k = ENCODE_TABLE;

			char c2 = (char) (byte0 & 3);
			byte d1 = (byte0 & -128) == 0 ? (byte) (byte0 >> 2) : (byte) (byte0 >> 2 ^ 0xc0);

			encoded[(pos++)] = k[d1];

			encoded[(pos++)] = k[(c2 << 4)];

			encoded[(pos++)] = '=';

			encoded[(pos++)] = '=';
		} else if (remainder == 16) {
			byte byte0 = data[byte0Idx++];
			byte byte1 = data[byte0Idx++];
			k = ENCODE_TABLE;

			char c1 = (char) (byte1 & 0xf);
			char c2 = (char) (byte0 & 3);
			byte d1 = (byte0 & -128) == 0 ? (byte) (byte0 >> 2) : (byte) (byte0 >> 2 ^ 0xc0);
			byte d2 = (byte1 & -128) == 0 ? (byte) (byte1 >> 4) : (byte) (byte1 >> 4 ^ 0xf0);

			encoded[(pos++)] = k[d1];

			encoded[(pos++)] = k[(d2 | c2 << 4)];

			encoded[(pos++)] = k[(c1 << 2)];

			encoded[(pos++)] = '=';
		}
		encodedData = new String(encoded);
		return encodedData;
	}
	public static byte[] decode(String encodedString) {
		byte decodedData[] = null;
		char encoded[] = null;

		if (encodedString == null)
			return null;

		char temp[] = encodedString.toCharArray();

		// Whitespace is squeezed out in place, so afterwards only the first length entries of temp
		// matter.
		int length = removeWhitespace(temp);

		if ((length % 4) != 0) {
			return null;
		}

		if (length == 0) {
			return new byte[0];
		}

		int quads = length / 4;
		int pos = 0;
		encoded = temp;
		decodedData = new byte[quads * 3];

		int encodedIndex = 0;

		int i = 0;
		// Every quad except the last must hold four alphabet characters, so an '=' is accepted
		// only in the final quad handled below.
		while (i < quads - 1) {
			if (!(isValidBase64Char(encoded[(pos)])) || !(isValidBase64Char(encoded[(pos + 1)])) || !(isValidBase64Char(encoded[(pos + 2)]))
					|| !(isValidBase64Char(encoded[(pos + 3)]))) {
				return null;
			}
			char d1 = encoded[(pos++)];
			char d2 = encoded[(pos++)];
			char d3 = encoded[(pos++)];
			char d4 = encoded[(pos++)];

			byte b1 = (byte) DECODE_TABLE[d1];
			byte b2 = (byte) DECODE_TABLE[d2];
			byte b3 = (byte) DECODE_TABLE[d3];
			byte b4 = (byte) DECODE_TABLE[d4];

			// Four 6-bit values make three bytes: b1 with the top 2 bits of b2, then the low 4
			// bits of b2 with the top 4 of b3, then the low 2 bits of b3 with b4.
			decodedData[(encodedIndex++)] = (byte) ((b1 << 2 | b2 >> 4) & 0xff);

			decodedData[(encodedIndex++)] = (byte) (((b2 & 0xf) << 4 | b3 >> 2 & 0xf) & 0xff);

			decodedData[(encodedIndex++)] = (byte) (b3 << 6 | b4);
			i++;
		}
		if (!(isValidBase64Char(encoded[(pos)])) || !(isValidBase64Char(encoded[(pos + 1)]))) {
			return null;
		}
		char d1 = encoded[(pos++)];
		char d2 = encoded[(pos++)];

		byte b1 = (byte) DECODE_TABLE[d1];
		byte b2 = (byte) DECODE_TABLE[d2];
		d1 = encoded[(pos++)];
		d2 = encoded[(pos++)];

		if ((!(isValidBase64Char(d1))) || (!(isValidBase64Char(d2)))) {
			// "xx==" carries one byte, and the low 4 bits of b2 must be zero: "TQ==" (19, 16)
			// gives 19<<2|16>>4 = 77, while "TR==" is rejected; the result is trimmed to i*3+1
			// bytes, where i is quads-1.
			if ((isPadding(d1)) && (isPadding(d2))) {
				if ((b2 & 0xf) != 0)
					return null;
				byte[] tmp = new byte[i * 3 + 1];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
				return tmp;
			}

			// "xxx=" carries two bytes and needs the low 2 bits of b3 to be zero; "TWE=" (19, 22,
			// 4) decodes to 77 and 97.
			if ((!(isPadding(d1))) && (isPadding(d2))) {
				byte b3 = (byte) DECODE_TABLE[d1];
				if ((b3 & 3) != 0)
					return null;
				byte[] tmp = new byte[i * 3 + 2];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[(encodedIndex++)] = (byte) (b1 << 2 | b2 >> 4);
				tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4 | b3 >> 2 & 0xf) & 0xff);
				return tmp;
			}

			// Any other mix, such as '=' followed by a data character, is rejected.
			return null;
		}

		byte b3 = (byte) DECODE_TABLE[d1];
		byte b4 = (byte) DECODE_TABLE[d2];
		decodedData[(encodedIndex++)] = (byte) ((b1 << 2 | b2 >> 4) & 0xff);

		decodedData[(encodedIndex++)] = (byte) (((b2 & 0xf) << 4 | b3 >> 2 & 0xf) & 0xff);

		decodedData[(encodedIndex++)] = (byte) (b3 << 6 | b4);
		return decodedData;
	}

	/**
	 * Moves the non-whitespace characters to the front of data and returns their count; the tail
	 * of the array keeps its old characters.
	 */
	private static int removeWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}

		int newSize = 0;
		char[] arrayOfChar = data;
		int b = arrayOfChar.length;
		for (int i = 0; i < b; i++) {
			char dataS = arrayOfChar[i];
			if (!(isWhitespace(dataS)))
				data[(newSize++)] = dataS;
		}
		return newSize;
	}
}
