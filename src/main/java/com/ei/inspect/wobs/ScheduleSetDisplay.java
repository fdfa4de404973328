/*
 * Pairs a schedule set with its booked appointments, grouped for display.
 */
package com.ei.inspect.wobs;

import com.ei.inspect.data.InspectionScheduleSet;

import java.util.List;
import java.util.Map;

public class ScheduleSetDisplay {
	/**
	 * Write-only here, as it has no getter.
	 */
	protected Integer id;
	protected InspectionScheduleSet scheduleSet;
	/**
	 * Keyed the way Util.createMonthGroups returns its result: month label, then day label, then
	 * that day's appointments in time order.
	 */
	protected Map<String, Map<String, List<InspectionDisplay>>> scheduledAppointments;
	
	public void setId(Integer id) {
		this.id = id;
	}
	public InspectionScheduleSet getScheduleSet() {
		return scheduleSet;
	}
	public void setScheduleSet(InspectionScheduleSet scheduleSet) {
		this.scheduleSet = scheduleSet;
	}
	public Map<String, Map<String, List<InspectionDisplay>>> getScheduledAppointments() {
		return scheduledAppointments;
	}
	public void setScheduledAppointments(Map<String, Map<String, List<InspectionDisplay>>> scheduledAppointments) {
		this.scheduledAppointments = scheduledAppointments;
	}
}
