package com.belritro.util;

public class ShangPingXQList {
	/**
	 * bbb的取值：
	 * 1：显示在商品详情页面的详情
	 * 2：显示在商品详情页面的参数
	 * 3：显示在商品详情页面的评价等级
	 * 4：显示在商品详情页面的评价列表
	 * 5：显示在商品详情页面的评价顾客相关信息
	 * 6：显示在商品详情页面的选择规格
	 */
	public static String specValueName;
	public static String bbb;
}
