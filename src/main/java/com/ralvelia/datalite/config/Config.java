package com.ralvelia.datalite.config;

/**
 *  Config for DataLite Module
 */
public interface Config {
	/**
	 * @return	expire time for cached data
	 */
	int cacheExpire();
	/**
	 * @return 	cache schema for the requests
	 */
	CacheSchema cacheShema();
	/**
	 * @return 	timeout for requests
	 */
	int timeout();
	/**
	 * @return 	retry times for requests
	 */
	int retryCount();
	/**
	 * @return	root urls for the service, the first one is used for relative request urls
	 */
	String[] roots();
}
