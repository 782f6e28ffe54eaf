package com.selneren.lib.common.nw;

/**
 * The HTTP methods of the REST tasks.
 */
public enum RestMethod {
	GET, POST
}
