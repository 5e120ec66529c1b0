/*
 * Cache storage choices that a Config or RequestConfig can name.
 */
package com.ralvelia.datalite.config;

/**
 * Cache Schema
 */
public enum CacheSchema {
	None,
	File,
	SqlLite
}
