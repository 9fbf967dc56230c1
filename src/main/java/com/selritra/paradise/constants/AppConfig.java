package com.selritra.paradise.constants;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置
 */
public class AppConfig {

	/** 服务器地址，可用系统属性 paradise.server 覆盖；请求发往 serverUrl + "/api" */
	public static String serverUrl = System.getProperty("paradise.server", "http://127.0.0.1:8089");

	/** 是否调试模式（FileLogger 据此写日志） */
	public static boolean debugMode = false;

	/** 是否输出日志 */
	public static boolean logEnabled = true;

	/** 为 true 时取消正在进行的七牛上传 */
	public static boolean uploadCancelled = false;

	/** 分享语，随机取一条 */
	public static String[] tips = { "孩子学什么，上哪学，一搜就知道", "好课程好机构，家长都在这里找", "陪孩子找到真正喜欢的兴趣班" };

	/** 选图界面与图片浏览界面之间传递的图片 */
	public static List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
}
