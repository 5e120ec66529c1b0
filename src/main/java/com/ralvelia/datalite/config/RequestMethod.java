/*
 * HTTP verbs a request can declare; each maps to the Volley method constant of the same name.
 */
package com.ralvelia.datalite.config;

public enum RequestMethod {
	Post,
	Get,
	Head,
	Put,
	Delete,
	Trace
}
