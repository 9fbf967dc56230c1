/*
 * Holds the temp image file names for topic replies and a label for each recommendation type.
 */
package com.selritra.paradise.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源常量
 */
public class ResourceConstants {

	/** 回复帖子时选中图片的临时缓存文件名，按图片序号取用 */
	public static String[] clanTempImages = { "clan_temp_image_0.jpg", "clan_temp_image_1.jpg", "clan_temp_image_2.jpg" };

	/**
	 * 推荐信息类型（info_type）对应的名称
	 */
	public static Map<Integer, String> getCategoryLabels() {
		// A new map is built on each call, so callers may change it; a type without a label, such
		// as 3, gets null from get.
		Map<Integer, String> labels = new HashMap<Integer, String>();
		labels.put(1, "培训点");
		labels.put(2, "课程");
		labels.put(4, "机构");
		labels.put(11, "资讯");
		labels.put(16, "活动");
		return labels;
	}
}
