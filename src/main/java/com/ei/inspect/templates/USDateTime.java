/*
 * Formats a date for templates as month/day/year with a 12-hour time and AM or PM.
 */
package com.ei.inspect.templates;

import com.velvetia.utils.DateUtils;

import java.util.Date;

public class USDateTime {
	public static String format(Date date) {
		return DateUtils.newDateFormat("MM/dd/yyyy h:mm a").format(date);
	}
}
