/*
 * Persists one booked period on a ReservedResource, with its start and end timestamps.
 * BasicReservationService counts a booking as overlapping a range when it ends after the range
 * starts and starts before the range ends, so periods that only touch do not clash. It also builds
 * open slots as unsaved instances of this class.
 */
package com.ei.reservation.data;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** a period booked on a resource; foreignId and foreignType say what booked it */
@Entity
public class ReservedTime {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;
	@Temporal(TemporalType.TIMESTAMP)
	protected Date periodStart;
	@Temporal(TemporalType.TIMESTAMP)
	protected Date periodEnd;
	/**
	 * SectorPaddingFunction compares foreignType with a sector index to pick the padding.
	 */
	protected Integer foreignId;
	protected Integer foreignType;
	/**
	 * There is no cascade, so the resource has to be persisted on its own before a booking that
	 * points to it is saved.
	 */
	@ManyToOne
	protected ReservedResource resource;
	
	public Date getPeriodStart() {
		return periodStart;
	}
	public void setPeriodStart(Date periodStart) {
		this.periodStart = periodStart;
	}
	public Date getPeriodEnd() {
		return periodEnd;
	}
	public void setPeriodEnd(Date periodEnd) {
		this.periodEnd = periodEnd;
	}
	public Integer getForeignId() {
		return foreignId;
	}
	public void setForeignId(Integer foreignId) {
		this.foreignId = foreignId;
	}
	public Integer getForeignType() {
		return foreignType;
	}
	public void setForeignType(Integer foreignType) {
		this.foreignType = foreignType;
	}
	public ReservedResource getResource() {
		return resource;
	}
	public void setResource(ReservedResource resource) {
		this.resource = resource;
	}
}
