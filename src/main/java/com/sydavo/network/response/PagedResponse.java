package com.sydavo.network.response;

import com.google.gson.annotations.SerializedName;
import com.ralvelia.datalite.response.Response;

import java.util.List;

/**
 * One page of a list: "total" is the size of the whole list on the server, "list" the items of
 * this page (null when absent).
 */
public class PagedResponse<T> implements Response {
	@SerializedName("total")
	private long totalSize;
	private List<T> list;

	public long getTotalSize() {
		return totalSize;
	}

	public List<T> getList() {
		return list;
	}
}
