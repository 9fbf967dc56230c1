/*
 * Renders bytes as uppercase hex, two characters per byte.
 */
package com.selritra.paradise.util;

public class HexUtil {

  public static String toHex(byte[] data ){
    final StringBuilder sb = new StringBuilder(data.length * 2);
    for(int i = 0;i<data.length;i++){
      // Masking with 0xf removes the sign bits that the shift keeps, e.g. byte 0xAB gives 'a' and
      // 'b', uppercased to "AB".
      sb.append(Character.forDigit((data[i] >> 4) & 0xf, 16));
      sb.append(Character.forDigit(data[i] & 0xf, 16));
    }

    return sb.toString().toUpperCase();
  }

}
