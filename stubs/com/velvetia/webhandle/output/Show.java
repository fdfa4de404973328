// Webhandle stand-in: a handler's answer that redirects to url.
package com.velvetia.webhandle.output;

public class Show {

	protected final String url;

	public Show(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
