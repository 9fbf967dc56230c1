/*
 * Static string checks and conversions: digit, empty, phone-number and letter tests, HTML colour
 * wrapping, and whitespace and bracket stripping. The Node readers fall back to 0 or an empty
 * string when the node or its value is null.
 */
package com.selritra.paradise.util;

import com.selritra.paradise.net.data.node.Node;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 判断字符串是否是一个数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Scans from the end, so an empty string has no character to fail on and returns true,
		// while a null string throws.
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 检查一个字符序列是否为null、长度为0或为"null"
	 * @param cs
	 * @return
	 */
	public static boolean isEmpty(CharSequence cs) {
	      // The four-letter text "null" also counts as empty, so isEmpty("null") is true.
	      return cs == null || cs.length()==0 || cs=="" || "null".equals(cs);
	}
	
	/**
	 * 用html的font标签包裹一个字符串，生成带颜色的字符串
	 * @param str 待生成的字符串
	 * @param color 颜色值
	 * @return
	 */
	public static String wrapWithColor(String str,String color){
		StringBuffer sb=new StringBuffer();
		sb.append("<font color='").append(color).append("'>").append(str).append("</font>");
		return sb.toString();
	}
	
	public static String toSafeString(Object ob){
		return ob==null?"":ob.toString();
	}
	
	/**
	 * 把node中的值转化为整型
	 * @param node
	 * @return
	 */
	public static int getInt(Node node) {
		if (node != null) {
			if (node.getValue() != null) {
				// Only a null node or value gives 0. A value whose text is not an integer, such as
				// "1.5", makes parseInt throw NumberFormatException to the caller.
				return Integer.parseInt(node.getValue().toString());
			} else
				return 0;
	} else
		return 0;
	}

	/**
	 * 把node中的值转化为字符串
	 * @param node
	 * @return
	 */
	public static String getString(Node node) {
		if (node != null) {
			if (node.getValue() != null) {
				return node.getValue().toString();
			} else
				return "";
		} else
			return "";
	}
	
	public static float getFloat(Node node) {
		if (node != null) {
			if (node.getValue() != null) {
				return Float.parseFloat(node.getValue().toString());
			} else
				return 0;
	} else
		return 0;
	}
	
	public static double getDouble(Node node) {
		if (node != null) {
			if (node.getValue() != null) {
				return Double.parseDouble(node.getValue().toString());
			} else
				return 0;
	} else
		return 0;
	}

	/**
	 * 去除字符串的所有空格换行等空白字符
	 * @param str
	 * @return
	 */
	public static String removeWhitespace(String str){
		if(str != null) {
			// \s* also matches empty runs, which are replaced with nothing, so the net effect is
			// to drop every whitespace character: "a b" followed by a newline and "c" becomes
			// "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			return m.replaceAll("");
		}else{
			return "";
		}
	}
	
	public static String removeBrackets(String str){
		if(str != null) {
			// Non-greedy matching removes each full-width or ASCII bracketed group separately, so
			// "A(b)C（d）E" becomes "ACE".
			return str.replaceAll("（.*?）|\\(.*?\\)", "");
		}else{
			return "";
		}
	}
	
	public static boolean isPhoneNumber(String input){
		// Requires exactly eleven digits: a prefix of 13, 15, 17, 18 or 19, where 15 may not be
		// followed by 4, then one more digit and eight more.
		Pattern pat = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = pat.matcher(input);
		return m.matches();
	}
	
	public static boolean isLettersOnly(String input){
		// Accepts Latin letters and CJK ideographs in the U+4E00 to U+9FA5 range. At least one is
		// needed, so the empty string fails.
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z]+$");
		Matcher m = p.matcher(input);
		return m.matches();
	}
}
