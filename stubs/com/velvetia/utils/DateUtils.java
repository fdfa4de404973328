// Webhandle stand-in: velvetia utils.
package com.velvetia.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtils {

	public static DateFormat newDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/** yyyy-MM-dd, as HTML5 date inputs send it */
	public static DateFormat html5DateFormat() {
		return newDateFormat("yyyy-MM-dd");
	}
}
