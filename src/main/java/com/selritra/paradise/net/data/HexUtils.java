/*
 * Turns a byte array into uppercase hexadecimal text, two characters per byte.
 */
package com.selritra.paradise.net.data;

/**
 * Hex工具类
 */
public class HexUtils {

    /**
     * 讲byte数组转换成十六进制格式的字符串
     * @param data 数据
     * @return 返回转换后的字符串
     */
    public static String toHexString(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift drops the sign bits Java adds for negative bytes: byte -1
            // (0xFF) gives 15 and 15, so the output is "FF".
            char c_h = Character.forDigit((data[i] >> 4) & 0x0F, 16);
            char c_l = Character.forDigit(data[i] & 0x0F, 16);
            hex.append(Character.toUpperCase(c_h));
            hex.append(Character.toUpperCase(c_l));
        }
        return hex.toString();
    }

}
