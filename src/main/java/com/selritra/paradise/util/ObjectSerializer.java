/*
 * Turns an object into Base64 text through Java serialization, and prefixes image bytes with a
 * fixed header that names the file.
 */
package com.selritra.paradise.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.lang3.ArrayUtils;

public class ObjectSerializer {

	public static String serializeToString(Object obj) {
		// Stays "" if serialization fails; a non-Serializable object raises
		// NotSerializableException, which is caught below.
		String item = "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream b = new ObjectOutputStream(out);
			b.writeObject(obj);
			byte[] buf = out.toByteArray();
			// The Base64 bytes become a String using the platform default charset.
			item = new String(Base64Util.encode(buf));
			out.close();
			b.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return item;
	}

	public static byte[] buildUploadPart(byte[] bytes, long imgName) {
		String head = "---------------------------7de3a92e80b92"
				+ "Content-Disposition: filename=\"" + imgName + ".jpg\"" + ";";
		return ArrayUtils.addAll(head.getBytes(), bytes);
	}

}
