package com.ei.inspect.services;

import com.ei.inspect.data.Configuration;
import com.ei.reservation.data.ReservedTime;

import java.util.function.ToIntFunction;

/**
 * minutes to keep free next to a booked appointment: less when the booked building
 * is in the same sector, as there is less driving between the two
 */
public class SectorPaddingFunction implements ToIntFunction<ReservedTime> {
	protected Configuration conf;
	protected int sectorIndex;
	
	public SectorPaddingFunction(Configuration conf, int sectorIndex) {
		this.conf = conf;
		this.sectorIndex = sectorIndex;
	}
	
	public int applyAsInt(ReservedTime neighbour) {
		if(neighbour.getForeignType() != null && neighbour.getForeignType() == sectorIndex) {
			return conf.getSameSectorAppointmentPadding();
		}
		return conf.getDifferentSectorAppointmentPadding();
	}
}
