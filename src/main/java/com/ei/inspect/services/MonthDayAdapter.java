package com.ei.inspect.services;

import java.util.Calendar;
import java.util.Date;

/** tells when an item of a schedule display happens, so it can be grouped by month and day */
public interface MonthDayAdapter<T> {
	Date getDate(T item);
	
	default int getSecondsOffsetFromDayStart(T item) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDate(item));
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}
}
