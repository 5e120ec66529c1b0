/*
 * Static helpers that each inflate one layout from a context: loading, no network, no content,
 * load failure and the forum list. Every call builds a new view with no parent, so the caller must
 * attach it, and the root element's layout attributes are dropped until the caller supplies
 * params.
 */
package com.sydavo.bbs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sydavo.sydavo.R;

public class BbsView {

	public static View GetLoading(Context ct)
	{
		LayoutInflater li=LayoutInflater.from(ct);
		return li.inflate(R.layout.load_view, null);
	}

	public static View NoNetWork(Context ct)
	{
		LayoutInflater li=LayoutInflater.from(ct);
		return li.inflate(R.layout.not_network, null);
	}
	
	public static View NoContent(Context ct)
	{
		LayoutInflater li=LayoutInflater.from(ct);
		return li.inflate(R.layout.not_content, null);
	}
	
	public static View Load_Fail(Context ct)
	{
		LayoutInflater li=LayoutInflater.from(ct);
		return li.inflate(R.layout.loading_fail, null);
	}
	public static View Load_BBsListView(Context ct)
	{
		LayoutInflater li=LayoutInflater.from(ct);
		return li.inflate(R.layout.bbs_list_view, null);
	}
}
