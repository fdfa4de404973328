/*
 * Carries one booked appointment for a schedule page: the building, its reserved period, the
 * schedule set it belongs to, and where in the day it starts.
 */
package com.ei.inspect.wobs;

import com.ei.inspect.data.Building;
import com.ei.inspect.data.InspectionScheduleSet;
import com.ei.reservation.data.ReservedTime;

public class InspectionDisplay {
	protected Building building;
	protected ReservedTime reservedTime;
	/**
	 * Set by the caller, not derived here. MonthDayAdapter computes such a value as hours times
	 * 3600 plus minutes times 60 plus seconds, so a 9:30 start gives 34200.
	 */
	protected int secondsOffsetFromDayStart;
	protected InspectionScheduleSet scheduleSet;
	
	public Building getBuilding() {
		return building;
	}
	public void setBuilding(Building building) {
		this.building = building;
	}
	public ReservedTime getReservedTime() {
		return reservedTime;
	}
	public void setReservedTime(ReservedTime reservedTime) {
		this.reservedTime = reservedTime;
	}
	public int getSecondsOffsetFromDayStart() {
		return secondsOffsetFromDayStart;
	}
	public void setSecondsOffsetFromDayStart(int secondsOffsetFromDayStart) {
		this.secondsOffsetFromDayStart = secondsOffsetFromDayStart;
	}
	public InspectionScheduleSet getScheduleSet() {
		return scheduleSet;
	}
	public void setScheduleSet(InspectionScheduleSet scheduleSet) {
		this.scheduleSet = scheduleSet;
	}
}
