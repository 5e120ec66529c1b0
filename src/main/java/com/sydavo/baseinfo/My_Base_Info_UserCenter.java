/*
 * One editable row of profile data: the label to show, a key such as ico or sex naming the field,
 * and the current value.
 */
package com.sydavo.baseinfo;

/**
 * 用户资料的一行：显示名、键（ico、name、sex、address …）、值
 */
public class My_Base_Info_UserCenter {
	String KeyName;
	String KeyTag;
	String KeyValue;

	public String getKeyName() {
		return KeyName;
	}

	public void setKeyName(String keyName) {
		KeyName = keyName;
	}

	public String getKeyTag() {
		return KeyTag;
	}

	public void setKeyTag(String keyTag) {
		KeyTag = keyTag;
	}

	public String getKeyValue() {
		return KeyValue;
	}

	public void setKeyValue(String keyValue) {
		KeyValue = keyValue;
	}
}
