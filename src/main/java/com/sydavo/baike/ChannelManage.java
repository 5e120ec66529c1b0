package com.sydavo.baike;

/**
 * 栏目管理; Init_ServerData 只声明了这个类型的静态字段, 没有使用它.
 */
public class ChannelManage {
}
