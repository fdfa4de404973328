// Webhandle stand-in: reads the app's root folder and services from a location chain.
package com.velvetia.webhandle;

import java.util.Map;

public class WebAppLocation {

	public static final String APP_ROOT = "appRootLocationOnDisk";
	public static final String CONFIGURATION = "configuration";
	public static final String SERVICES = "services";

	protected final Location location;

	public WebAppLocation(Location location) {
		this.location = location;
	}

	public String getAppRootLocationOnDisk() {
		return (String) location.get(APP_ROOT);
	}

	public Object getServiceByName(String name) {
		return services().get(name);
	}

	public <T> T getServiceByType(Class<T> type) {
		for(Object service : services().values()) {
			if(type.isInstance(service)) {
				return type.cast(service);
			}
		}
		return null;
	}

	public void addService(String name, Object service) {
		services().put(name, service);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> services() {
		return (Map<String, Object>) location.get(SERVICES);
	}
}
