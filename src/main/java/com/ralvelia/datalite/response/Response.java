package com.ralvelia.datalite.response;

/**
 * An interface to identify a request response object.
 */
public interface Response {
}
