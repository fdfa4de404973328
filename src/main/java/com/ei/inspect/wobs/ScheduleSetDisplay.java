package com.ei.inspect.wobs;

import com.ei.inspect.data.InspectionScheduleSet;

import java.util.List;
import java.util.Map;

/**
 * the booked appointments of one schedule set, grouped by month, then day
 */
public class ScheduleSetDisplay {
	protected Integer id;
	protected InspectionScheduleSet scheduleSet;
	protected Map<String, Map<String, List<InspectionDisplay>>> scheduledAppointments;
	
	public Integer getId() {
		return id;
	}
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
