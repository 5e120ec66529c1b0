/*
 * Holds a key name and key type pair; both fields are public, so the accessors are optional.
 */
package com.sydavo.bbs.baseinfo;

public class Bss_More_List_Menu {

	
	public String KeyName;
	public String KeyType;
	public String getKeyType() {
		return KeyType;
	}
	public void setKeyType(String keyType) {
		KeyType = keyType;
	}
	public String getKeyName() {
		return KeyName;
	}
	public void setKeyName(String keyName) {
		KeyName = keyName;
	}
	
	
	
}
