// Webhandle stand-in: sets an object's properties from request parameters.
package com.velvetia.webhandle.assumptions.oak;

import com.velvetia.utils.DateUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public class ParmManipulator {

	protected final Map<String, String> parameters;

	public ParmManipulator(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	/** an absent parameter leaves its property alone */
	public void inject(Object target, String[] names) throws Exception {
		for(String name : names) {
			if(!parameters.containsKey(name)) {
				continue;
			}
			Method setter = findSetter(target.getClass(), name);
			if(setter != null) {
				setter.invoke(target, convert(parameters.get(name), setter.getParameterTypes()[0]));
			}
		}
	}

	protected Method findSetter(Class<?> type, String name) {
		String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for(Method method : type.getMethods()) {
			if(method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}

	/** blank is null (a primitive's default) */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convert(String value, Class<?> type) {
		if(type == String.class) {
			return value;
		}
		if(value == null || value.trim().isEmpty()) {
			return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
		}
		value = value.trim();
		if(type == Integer.class || type == int.class) {
			return Integer.valueOf(value);
		}
		if(type == Long.class || type == long.class) {
			return Long.valueOf(value);
		}
		if(type == Double.class || type == double.class) {
			return Double.valueOf(value);
		}
		if(type == Boolean.class || type == boolean.class) {
			return "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
		}
		if(type.isEnum()) {
			return Enum.valueOf((Class) type, value);
		}
		if(type == Date.class) {
			try {
				return DateUtils.html5DateFormat().parse(value);
			}
			catch(ParseException e) {
				throw new IllegalArgumentException("not a yyyy-MM-dd date: " + value, e);
			}
		}
		throw new IllegalArgumentException("cannot convert a parameter to " + type.getName());
	}
}
