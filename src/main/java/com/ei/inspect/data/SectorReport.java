/*
 * Holds the figures for one sector in the inspections-conducted report: inspection counts,
 * building counts, violation and follow-up tallies, and the sorted set of inspector names seen.
 * Callers fill it through the setters and addInspector. Nothing here derives one figure from
 * another.
 */
package com.ei.inspect.data;

import java.util.Set;
import java.util.TreeSet;

public class SectorReport {
	/**
	 * These three counts are Integer and start null until set, while the int counts below start at
	 * 0.
	 */
	protected Integer initialInspections;
	protected Integer totalInspections;
	protected Integer reinspections;
	protected int buildingCount;
	protected int excludedBuildingCount;
	protected int violationDetected;
	protected int violationCorrected;
	protected int followupDetected;
	protected int followupComplete;
	/**
	 * TreeSet keeps the names sorted and drops repeats, so each inspector is listed once.
	 */
	protected Set<String> inspectors = new TreeSet<String>();
	
	public void addInspector(String inspector) {
		// A TreeSet with natural ordering throws NullPointerException on a null element, so a null
		// inspector is skipped instead.
		if(inspector != null) {
			inspectors.add(inspector);
		}
	}
	
	/**
	 * The live set, not a copy.
	 */
	public Set<String> getInspectors() {
		return inspectors;
	}
	
	public Integer getInitialInspections() {
		return initialInspections;
	}
	public void setInitialInspections(Integer initialInspections) {
		this.initialInspections = initialInspections;
	}
	public Integer getTotalInspections() {
		return totalInspections;
	}
	public void setTotalInspections(Integer totalInspections) {
		this.totalInspections = totalInspections;
	}
	public Integer getReinspections() {
		return reinspections;
	}
	public void setReinspections(Integer reinspections) {
		this.reinspections = reinspections;
	}
	public int getBuildingCount() {
		return buildingCount;
	}
	public void setBuildingCount(int buildingCount) {
		this.buildingCount = buildingCount;
	}
	public int getExcludedBuildingCount() {
		return excludedBuildingCount;
	}
	public void setExcludedBuildingCount(int excludedBuildingCount) {
		this.excludedBuildingCount = excludedBuildingCount;
	}
	public int getViolationDetected() {
		return violationDetected;
	}
	public void setViolationDetected(int violationDetected) {
		this.violationDetected = violationDetected;
	}
	public int getViolationCorrected() {
		return violationCorrected;
	}
	public void setViolationCorrected(int violationCorrected) {
		this.violationCorrected = violationCorrected;
	}
	public int getFollowupDetected() {
		return followupDetected;
	}
	public void setFollowupDetected(int followupDetected) {
		this.followupDetected = followupDetected;
	}
	public int getFollowupComplete() {
		return followupComplete;
	}
	public void setFollowupComplete(int followupComplete) {
		this.followupComplete = followupComplete;
	}
}
