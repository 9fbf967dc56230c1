package com.selritra.paradise.constants;

/**
 * 主界面当前选中的标签：1 首页，2 资讯，3 发现，4 我的
 */
public class Counter {

	public static int counter = 1;
}
