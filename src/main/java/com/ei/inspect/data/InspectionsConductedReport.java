/*
 * Holds one SectorReport per sector name, sorted by name; getSectorReport creates and keeps an
 * empty one the first time a name is asked for.
 */
package com.ei.inspect.data;

import java.util.Map;
import java.util.TreeMap;

public class InspectionsConductedReport {
	protected Map<String, SectorReport> sectorReports = new TreeMap<String, SectorReport>();
	
	public SectorReport getSectorReport(String sector) {
		SectorReport rep = sectorReports.get(sector);
		if(rep == null) {
			rep = new SectorReport();
			sectorReports.put(sector, rep);
		}
		return rep;
	}
}
