/*
 * Persists a group of sectors under one id, which a ReservedResource can take as its link to hold
 * that group's calendar.
 */
package com.ei.inspect.data;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class InspectionScheduleSet {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;
	
	/**
	 * EAGER loads the sectors together with the set, so they stay readable after the persistence
	 * context closes.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@Enumerated(EnumType.STRING)
	protected List<Sector> sectors = new ArrayList<Sector>();
	
	public Integer getId() {
		return id;
	}
	public List<Sector> getSectors() {
		return sectors;
	}
}
