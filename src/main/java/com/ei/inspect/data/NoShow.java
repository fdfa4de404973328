/*
 * Stores one row per missed appointment, naming the building only by its id.
 */
package com.ei.inspect.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** an appointment that the resident missed, recorded from the tablet */
@Entity
public class NoShow {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;
	/**
	 * A plain id rather than a relation, so nothing checks that it matches an existing Building
	 * row.
	 */
	protected Integer buildingId;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setBuildingId(Integer buildingId) {
		this.buildingId = buildingId;
	}
}
