/*
 * Dates a booked period by its start, so bookings are grouped and sorted by when they begin.
 */
package com.ei.inspect.services;

import com.ei.reservation.data.ReservedTime;

import java.util.Date;

public class ReservedTimeMonthDay implements MonthDayAdapter<ReservedTime> {
	public Date getDate(ReservedTime item) {
		return item.getPeriodStart();
	}
}
