/*
 * Hook RequestBase.cancel calls; without one set, cancelling does nothing.
 */
package com.ralvelia.datalite.request;

public interface RequestCancelDelegate {
	public void cancel();
}
