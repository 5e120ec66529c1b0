/*
 * Runtime-retained annotation on a request class that says how it is sent; the provider reads its
 * url, method, priority, timeout and retry count.
 */
package com.ralvelia.datalite.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE) 
public @interface RequestConfig {
	int cacheExpire() default 0;
	CacheSchema cacheSchema() default CacheSchema.None;
	RequestMethod method() default RequestMethod.Post;
	Priority priority() default Priority.Normal;
	boolean requireLogin() default false;
	int retryCount() default 0;
	String[] roots() default {};
	/**
	 * Seconds; VolleyRetryPolicy multiplies it by 1000.
	 */
	int timeout() default 30;
	/**
	 * Has no default, so every annotation must set it.
	 */
	String url();
}
