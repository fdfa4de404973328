// Webhandle stand-in: a map of values that falls back to its parent.
package com.velvetia.webhandle;

import java.util.HashMap;
import java.util.Map;

public class Location {

	protected final Location parent;
	protected final Map<String, Object> values = new HashMap<String, Object>();

	public Location() {
		this(null);
	}

	public Location(Location parent) {
		this.parent = parent;
	}

	public synchronized void put(String name, Object value) {
		values.put(name, value);
	}

	public synchronized Object get(String name) {
		if(values.containsKey(name)) {
			return values.get(name);
		}
		return parent == null ? null : parent.get(name);
	}

	/** stores obj under its class's simple name with the first letter lower-cased */
	public void add(Object obj) {
		String name = obj.getClass().getSimpleName();
		if(name.indexOf('$') > 0) {
			name = name.substring(0, name.indexOf('$'));
		}
		put(Character.toLowerCase(name.charAt(0)) + name.substring(1), obj);
	}

	public synchronized Map<String, Object> toMap(Location upTo) {
		Map<String, Object> all = parent == null || parent == upTo ? new HashMap<String, Object>() : parent.toMap(upTo);
		all.putAll(values);
		return all;
	}
}
