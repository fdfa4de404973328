/*
 * Dates a schedule entry by the start of its booked period; a display whose reservedTime is null
 * throws.
 */
package com.ei.inspect.services;

import com.ei.inspect.wobs.InspectionDisplay;

import java.util.Date;

public class InspectionDisplayMonthDay implements MonthDayAdapter<InspectionDisplay> {
	public Date getDate(InspectionDisplay item) {
		return item.getReservedTime().getPeriodStart();
	}
}
