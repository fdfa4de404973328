/*
 * Formats when a booking begins as a long weekday, month, day, year and time text for templates.
 */
package com.ei.inspect.templates;

import com.ei.reservation.data.ReservedTime;
import com.velvetia.utils.DateUtils;

public class ReservedTimeStartDate {
	public static String convert(ReservedTime rt) {
		return DateUtils.newDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a").format(rt.getPeriodStart());
	}
}
