/*
 * An immutable pair of a drawable resource id and the name it was looked up by.
 */
package com.sydavo.im;

/**
 * 一个表情: 图片资源和名字; (-1, "backSpace") 为删除键
 */
public class Expression {
	private final int resId;
	private final String name;

	public Expression(int resId, String name) {
		this.resId = resId;
		this.name = name;
	}
}
