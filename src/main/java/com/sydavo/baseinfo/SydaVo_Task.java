/*
 * Holds a task name and a completion flag; the flag is false until setTask_is_complete changes it.
 */
package com.sydavo.baseinfo;

public class SydaVo_Task
{
	String task_name;
	boolean task_is_complete;

	public String getTask_name()
	{
		return task_name;
	}

	public void setTask_name(String task_name)
	{
		this.task_name = task_name;
	}

	public boolean isTask_is_complete()
	{
		return task_is_complete;
	}

	public void setTask_is_complete(boolean task_is_complete)
	{
		this.task_is_complete = task_is_complete;
	}

}
