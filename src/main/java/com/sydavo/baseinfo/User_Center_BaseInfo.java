/*
 * Pairs a Tag string with a KeyValue string, both package-private, behind public accessors.
 */
package com.sydavo.baseinfo;

public class User_Center_BaseInfo
{
	String Tag;
	String KeyValue;

	public String getTag()
	{
		return Tag;
	}

	public void setTag(String tag)
	{
		Tag = tag;
	}

	public String getKeyValue()
	{
		return KeyValue;
	}

	public void setKeyValue(String keyValue)
	{
		KeyValue = keyValue;
	}

}
