package com.dorrevex.social;

/**
 * HTTP method of an AnSocial request.
 */
public enum AnSocialMethod {
	GET, POST
}
