/*
 * Wraps a servlet request so that it reports a fixed administrator principal and passes every role
 * check.
 */
package com.velvetia.base.test;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class AllPermissionsRequest extends HttpServletRequestWrapper {

	public AllPermissionsRequest(HttpServletRequest request) {
		super(request);
	}
	
	public Principal getUserPrincipal() {
		return new Principal() {
			@Override
			public String getName() {
				return "administrator";
			}
		};
	}

	/**
	 * Returns true for any role string, null included.
	 */
	public boolean isUserInRole(String role) {
		return true;
	}

}
