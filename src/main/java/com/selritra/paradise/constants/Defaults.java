package com.selritra.paradise.constants;

/**
 * 默认值
 */
public class Defaults {

	/** 分页请求每页条数 */
	public static int pageSize = 10;

	/** 当前查看的对象（培训点）关键字，评论列表按它查询 */
	public static String keyword = "";
}
