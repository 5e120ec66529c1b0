package com.sydavo.baike;

/**
 * 保存用户栏目的数据库; Init_ServerData 只声明了这个类型的字段, 没有使用它.
 */
public class ChannelDao {
}
