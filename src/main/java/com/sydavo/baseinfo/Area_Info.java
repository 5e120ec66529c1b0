/*
 * Plain data holder for an area record: a main code, a sub code and a name, all Strings with
 * getters and setters.
 */
package com.sydavo.baseinfo;

public class Area_Info 
{
	String Main_Code;
	String Sub_Code;
	String Area_Name; 
	public String getArea_Name()
	{
		return Area_Name;
	}
	public void setArea_Name(String area_Name)
	{
		Area_Name = area_Name;
	}
	public String getMain_Code()
	{
		return Main_Code;
	}
	public void setMain_Code(String main_Code)
	{
		Main_Code = main_Code;
	}
	public String getSub_Code()
	{
		return Sub_Code;
	}
	public void setSub_Code(String sub_Code)
	{
		Sub_Code = sub_Code;
	}
}
