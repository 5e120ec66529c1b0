package com.sydavo.im;

/**
 * 表情分页的适配器; Main_Activity 只声明了这个类型的字段, 没有使用它.
 */
public class MyPagerAdapter {
}
