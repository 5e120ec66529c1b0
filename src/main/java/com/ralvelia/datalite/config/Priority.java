/*
 * Three request priority levels, which the Volley provider maps to Volley's own priorities.
 */
package com.ralvelia.datalite.config;

public enum Priority {
	Low,
	Normal,
	High
}
