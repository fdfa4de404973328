/*
 * Produces the inspection program's outputs: CSV exports of buildings in the inspection program,
 * per-sector count reports, and a multi-page PDF report for each building. Three CSV writers first
 * load future reservations keyed by building id. All four CSV writers skip buildings excluded from
 * the program, append cells in the order of their header (the owner address through
 * addAddressItems), then print the row. The count reports group buildings by sector into an
 * InspectionsConductedReport, treating the inspection at index 0 as initial and later ones as
 * reinspections. The PDF path reads image files from imagesDirectory, so init must run before
 * generateReport.
 */
package com.ei.inspect.confservices;

import com.ei.inspect.data.Address;
import com.ei.inspect.data.Building;
import com.ei.inspect.data.Configuration;
import com.ei.inspect.data.FootingInspectionResult;
import com.ei.inspect.data.Inspection;
import com.ei.inspect.data.InspectionResult;
import com.ei.inspect.data.InspectionsConductedReport;
import com.ei.inspect.data.PlumbingStatus;
import com.ei.inspect.data.SectorReport;
import com.ei.inspect.data.YesNo;
import com.ei.inspect.services.DataService;
import com.ei.reservation.data.ReservedTime;
import com.velvetia.webhandle.Init;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.WebAppLocation;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Jpeg;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.codec.PngImage;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * Instance state is limited to date formatters, the image directory set by init, injected services
 * and display strings with setters, so no method keeps data between calls.
 */
@Resource
public class InspectionReportService {

	/**
	 * Date with time of day, used for reserved inspection slots and for the last inspection date
	 * in the follow-up export; a FastDateFormat instance can be shared across threads.
	 */
	protected FastDateFormat simpleUsDate = FastDateFormat.getInstance("MM/dd/yyyy h:mm a");
	/**
	 * Date without time, used for inspection and fix-by dates in the violation export and
	 * throughout the PDF.
	 */
	protected FastDateFormat simpleUsDateOnly = FastDateFormat.getInstance("MM/dd/yyyy");
	/**
	 * Year only, for the construction date line in the PDF.
	 */
	protected FastDateFormat yearFormat = FastDateFormat.getInstance("yyyy");
	
	/**
	 * Base folder for the diagram, picture and signature file names stored on inspections. It
	 * stays null until init runs, and a File built with a null parent resolves the name against
	 * the working directory.
	 */
	protected File imagesDirectory;
	
	/**
	 * Used in the default PDF title and in the ordinance questions on the re-inspection page.
	 */
	protected String cityName = "Sampleton Township";
	/**
	 * Host part of the inspection link written in the follow-up export.
	 */
	protected String siteDomain = "inspections.example";
	
	/**
	 * Inserted into the default follow-up footer of the PDF.
	 */
	protected String contactPhone = "555-555-0100";
	/**
	 * When non-null, replaces the whole default follow-up footer text, including the contact phone
	 * number.
	 */
	protected String wholeFollowupString = null;
	
	
	@Resource
	protected DataService dataService;
	@Resource
	protected EntityManager entityManager;
	
	
	
	/**
	 * Resolves imagesDirectory under the web application's root folder on disk. generateReport
	 * needs this to find diagrams, pictures and signatures.
	 */
	@Init
	public void init(Location location) {
		WebAppLocation wal = new WebAppLocation(location);
		
		File root = new File(wal.getAppRootLocationOnDisk());
		imagesDirectory = new File(root, "static_content/inspection-img");
	}
	
	
	/**
	 * Exports buildings in the program that have no inspection yet, one CSV row each with 18 cells
	 * in header order. A new column needs both a header entry and an add at the matching position.
	 * The writer is flushed but not closed, so the caller's stream stays open. On an exception,
	 * the stack trace is printed and the exception is rethrown before any flush.
	 */
	public void writeUnresponsive(OutputStream out, List<Building> buildings) throws Exception {

		// No charset is given, so the platform's default encoding is used.
		OutputStreamWriter responseWriter = new OutputStreamWriter(out);
		
		try {
			// Keyed by building id. A building without a future reservation gets an empty date
			// cell.
			Map<Integer, ReservedTime> futureReservations = dataService.findFutureReservationsForBuildings();
			
			CSVFormat csvFileFormat = CSVFormat.DEFAULT
				.withRecordSeparator("\n")
				.withHeader(
					"Sanitation Acct",
					"Future Inspection Date",
					"Sector",
					"Login ID",
					"Password",
					"Building Street 1",
					"Building Street 2",
					"Owner Name",
					"Owner Street 1",
					"Owner Street 2",
					"Owner City",
					"Owner State",
					"Owner Zip",
					"Resident Name",
					"Property Type",
					"Mailing Type",
					"Special instructions (not seen by resident)",
					"Resident notes (visible to resident)"
				);
			
			CSVPrinter csvFilePrinter = new CSVPrinter(responseWriter, csvFileFormat);
			
			for(Building b : buildings) {
				// Excluded buildings are left out of every CSV export in this class.
				if(b.getIncludeInInspectionProgram() == YesNo.NO) {
					continue;
				}
				// Any recorded inspection keeps the building out of this list.
				if(b.getInspections().size() > 0) {
					continue;
				}
				
				List<String> row = new ArrayList<String>();
				row.add(b.getSanitationAccount());
				
				String nextInspection = "";
				ReservedTime rt = futureReservations.get(b.getId());
				if(rt != null) {
					// The slot's start is written with its time of day, for example 06/15/2024
					// 9:30 AM.
					nextInspection = simpleUsDate.format(rt.getPeriodStart());
				}
				row.add(nextInspection);
				
				// A building with no sector gets "unknown" instead of a blank cell.
				row.add(b.getSector() == null ? "unknown": b.getSector().toString());
				row.add(b.getLogin());
				row.add(b.getPassword());
				row.add(b.getBuildingLocation().getStreet1());
				row.add(b.getBuildingLocation().getStreet2());
				
				row.add(b.getOwnerContact().getNameAsSingleString());
				
				// Appends five cells (street 1, street 2, city, state, zip), which line up with
				// the five owner address header entries.
				addAddressItems(row, b.getOwnerAddress());
				
				row.add(b.getResidentContact().getNameAsSingleString());
				row.add(b.getBuildingType().toString());
				// A missing mailing type still takes a cell, so the later columns keep their
				// positions.
				if(b.getMailingType() != null) {
					row.add(b.getMailingType().toString());
				}
				else {
					row.add("");
				}
				
				row.add(b.getInspectorNotes());
				row.add(b.getSpecialInstructions());
				
				csvFilePrinter.printRecord(row);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		responseWriter.flush();
	}
	
	// buildings with a past-due violation, or with any failed or follow-up inspection
	public void writeViolation(OutputStream out, List<Building> buildings, boolean requirePastDue) throws Exception {

		// Each row has 23 cells, following the header order.
		OutputStreamWriter responseWriter = new OutputStreamWriter(out);
		
		try {
			// Taken once, so every building is compared against the same moment.
			long now = new Date().getTime();
			Map<Integer, ReservedTime> futureReservations = dataService.findFutureReservationsForBuildings();
			
			CSVFormat csvFileFormat = CSVFormat.DEFAULT
				.withRecordSeparator("\n")
				.withHeader(
					
					"Sanitation Acct",
					"Future Inspection Date",
					"Last Inspection Date",
					"Violation Fix Date",
					"Last Inspection Status",
					"First Inspection Status (if multiple)",
					"Failure Reason",
					"Sector",
					"Login ID",
					"Password",
					"Building Street 1",
					"Building Street 2",
					
					"Owner Name",
					"Owner Street 1",
					"Owner Street 2",
					"Owner City",
					"Owner State",
					"Owner Zip",
					
					
					"Resident Name",
					"Property Type",
					"Mailing Type",
					"Special instructions (not seen by resident)",
					"Resident notes (visible to resident)"
				);
			
			CSVPrinter csvFilePrinter = new CSVPrinter(responseWriter, csvFileFormat);
			
			for(Building b : buildings) {
				if(b.getIncludeInInspectionProgram() == YesNo.NO) {
					continue;
				}
				// A building needs at least one inspection here, which also keeps the get(0) calls
				// below from meeting an empty list.
				if(b.getInspections().size() == 0) {
					continue;
				}
				
				Inspection insp = b.getLastInspection();
				
				// Without requirePastDue, a building qualifies if any of its inspections, not just
				// the last, failed or needed follow-up. With requirePastDue, the last inspection
				// must be neither PASS nor FOLLOWUP and must carry a fix-by date at or before now.
				// For example, a FAIL due yesterday is listed, while one due tomorrow is skipped.
				if(!requirePastDue) {
					if(!hasInspectionOfType(b, InspectionResult.FAIL) && !hasInspectionOfType(b, InspectionResult.FOLLOWUP)) {
						continue;
					}
				}
				else if(insp.getInspectionResult() == InspectionResult.PASS || insp.getInspectionResult() == InspectionResult.FOLLOWUP) {
					continue;
				}
				else if(insp.getViolationFixByDate() == null) {
					continue;
				}
				else if(requirePastDue && now < insp.getViolationFixByDate().getTime()) {
					continue;
				}
				
				List<String> row = new ArrayList<String>();
				row.add(b.getSanitationAccount());
				
				String nextInspection = "";
				ReservedTime rt = futureReservations.get(b.getId());
				if(rt != null) {
					nextInspection = simpleUsDate.format(rt.getPeriodStart());
				}
				row.add(nextInspection);
				
				
				row.add(simpleUsDateOnly.format(insp.getInspectionDate()));
				// The cell is blank when there is no fix-by date or when formatting it throws.
				if(insp.getViolationFixByDate() != null) {
					try {
						row.add(simpleUsDateOnly.format(insp.getViolationFixByDate()));
					}
					catch(Exception e) {
						row.add("");
					}
				}
				else {
					row.add("");
				}
				
				row.add(defaultValue(insp.getInspectionResult()));
				// Filled only when there are two or more inspections; with a single inspection the
				// first and last are the same one.
				if(b.getInspections().size() > 1) {
					row.add(defaultValue(b.getInspections().get(0).getInspectionResult()));
				}
				else {
					row.add("");
				}
				
				// The failure reason comes from the inspection at index 0, not the last one. The
				// else-if chain reports only the first problem in the order roof drain, sump,
				// footing drain, seepage collection. A null status also counts, because
				// isNotProperOrDNE flags anything other than PROPER or DNE. Example: with roof
				// drain PROPER and sump IMPROPER, the cell is "sump - " followed by the sump
				// status and a trailing space.
				Inspection firstInspection = b.getInspections().get(0);
				String thingUndetermined = "";
				if(isNotProperOrDNE(firstInspection.getRoofDrain())) {
					thingUndetermined += "roof drain ";
				}
				else if(isNotProperOrDNE(firstInspection.getSump())) {
					thingUndetermined += "sump - " + firstInspection.getSump() + " ";
				}
				else if(isNotProperOrDNE(firstInspection.getFootingDrain())) {
					thingUndetermined += "footing drain ";
				}
				else if(isNotProperOrDNE(firstInspection.getSeepageCollection())) {
					thingUndetermined += "seepage collection ";
				}
				
				row.add(thingUndetermined);
				
				
				
				// Uses name(), where the other exports use toString(). The two differ only if the
				// sector type overrides toString.
				row.add(b.getSector() == null ? "unknown" : b.getSector().name());
				row.add(b.getLogin());
				row.add(b.getPassword());
				row.add(b.getBuildingLocation().getStreet1());
				row.add(b.getBuildingLocation().getStreet2());
				
				row.add(b.getOwnerContact().getNameAsSingleString());
				
				addAddressItems(row, b.getOwnerAddress());
				
				row.add(b.getResidentContact().getNameAsSingleString());
				row.add(b.getBuildingType().toString());
				if(b.getMailingType() != null) {
					row.add(b.getMailingType().toString());
				}
				else {
					row.add("");
				}
				
				row.add(b.getInspectorNotes());
				row.add(b.getSpecialInstructions());
				
				csvFilePrinter.printRecord(row);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		responseWriter.flush();
		
	}
	
	/**
	 * Turns a possibly null value into a CSV cell: empty for null, toString otherwise.
	 */
	protected String defaultValue(Object o) {
		if(o == null) {
			return "";
		}
		return o.toString();
	}
	
	/**
	 * Scans all of the building's inspections for an exact result match. FOLLOWUPSUMP and
	 * FOLLOWUPLATERAL do not match FOLLOWUP.
	 */
	protected boolean hasInspectionOfType(Building b, InspectionResult result) {
		for(Inspection insp : b.getInspections()) {
			if(insp.getInspectionResult() == result) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Exports buildings that need a city follow-up, with 21 cells per row in header order. With
	 * requireCurrentStatus, the last inspection itself must be FOLLOWUP. Otherwise any FOLLOWUP in
	 * the history is enough, even if a later inspection passed.
	 */
	public void writeFollowUpRequired(OutputStream out, List<Building> buildings, boolean requireCurrentStatus) throws Exception {

		OutputStreamWriter responseWriter = new OutputStreamWriter(out);
		
		try {
			Map<Integer, ReservedTime> futureReservations = dataService.findFutureReservationsForBuildings();
			
			CSVFormat csvFileFormat = CSVFormat.DEFAULT
				.withRecordSeparator("\n")
				.withHeader(
					
					"Sanitation Acct",
					"Future Inspection Date",
					"Last Inspection Date",
					"Thing Undetermined",
					"Last Inspection Status",
					"First Inspection Status (if multiple)",
					
					"Building Street 1",
					"Building Street 2",
					
					"Owner Name",
					"Owner Street 1",
					"Owner Street 2",
					"Owner City",
					"Owner State",
					"Owner Zip",
					
					
					"Resident Name",
					"Property Type",
					"Mailing Type",
					"Inspection URL",
					"Inspection Notes",
					"Special instructions (not seen by resident)",
					"Resident notes (visible to resident)"
				);
			
			CSVPrinter csvFilePrinter = new CSVPrinter(responseWriter, csvFileFormat);
			
			for(Building b : buildings) {
				if(b.getIncludeInInspectionProgram() == YesNo.NO) {
					continue;
				}
				// Guards the last-inspection lookups below against buildings that were never
				// inspected.
				if(b.getInspections().size() == 0) {
					continue;
				}
				
				Inspection insp = b.getLastInspection(); 
						
				if(requireCurrentStatus) {
					if(insp.getInspectionResult() != InspectionResult.FOLLOWUP) {
						continue;
					}
				}
				else {
					if(!hasInspectionOfType(b, InspectionResult.FOLLOWUP)) {
						continue;
					}
				}
				
				List<String> row = new ArrayList<String>();
				row.add(b.getSanitationAccount());
				
				String nextInspection = "";
				ReservedTime rt = futureReservations.get(b.getId());
				if(rt != null) {
					nextInspection = simpleUsDate.format(rt.getPeriodStart());
				}
				row.add(nextInspection);
				
				// Unlike the violation export, this last-inspection date includes the time of day.
				row.add(simpleUsDate.format(insp.getInspectionDate()));
				// Here the reason comes from the last inspection and holds only the item name. It
				// stays "no indication" when all four items are PROPER or DNE.
				String thingUndetermined = "no indication";
				if(isNotProperOrDNE(insp.getRoofDrain())) {
					thingUndetermined = "roof drain";
				}
				else if(isNotProperOrDNE(insp.getSump())) {
					thingUndetermined = "sump";
				}
				else if(isNotProperOrDNE(insp.getFootingDrain())) {
					thingUndetermined = "footing drain";
				}
				else if(isNotProperOrDNE(insp.getSeepageCollection())) {
					thingUndetermined = "seepage collection";
				}
				
				row.add(thingUndetermined);
				row.add(defaultValue(insp.getInspectionResult()));
				if(b.getInspections().size() > 1) {
					row.add(defaultValue(b.getInspections().get(0).getInspectionResult()));
				}
				else {
					row.add("");
				}
				
				row.add(b.getBuildingLocation().getStreet1());
				row.add(b.getBuildingLocation().getStreet2());
				
				row.add(b.getOwnerContact().getNameAsSingleString());
				
				addAddressItems(row, b.getOwnerAddress());
				
				row.add(b.getResidentContact().getNameAsSingleString());
				row.add(b.getBuildingType().toString());
				if(b.getMailingType() != null) {
					row.add(b.getMailingType().toString());
				}
				else {
					row.add("");
				}
				
				// A plain http link made from siteDomain and the inspection id, so changing
				// siteDomain changes every link in the export.
				row.add("http://" + getSiteDomain() + "/inspection/" + insp.getId());
				row.add(insp.getComments());
				row.add(b.getInspectorNotes());
				row.add(b.getSpecialInstructions());
				
				csvFilePrinter.printRecord(row);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		responseWriter.flush();
		
		
	}
	
	
	/**
	 * Returns true for every status except DNE and PROPER, null included. An unrecorded item
	 * therefore shows up as a problem in the failure-reason columns.
	 */
	protected boolean isNotProperOrDNE(PlumbingStatus status) {
		if(status != PlumbingStatus.DNE && status != PlumbingStatus.PROPER) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts, per sector, the inspections dated strictly inside start and end. The inspection at
	 * index 0 counts as initial and any later one as a reinspection, and each in-range
	 * inspection's inspector is added to the sector report. Example: inspections dated before,
	 * inside and inside the range add 0 initial, 2 reinspections and 2 to the total.
	 */
	public InspectionsConductedReport getInspectionsConductedReport(Date start, Date end) {
		
		
		
		InspectionsConductedReport fullReport = new InspectionsConductedReport();
		List<Building> buildings = dataService.getAllBuildingsWithInspections(start, end);
		
		for(Building b : buildings) {
			// Buildings without a sector have no report bucket and are left out of every count.
			if(b.getSector() == null) {
				continue;
			}
			
			String sector = b.getSector().toString();
			SectorReport rep = fullReport.getSectorReport(sector);
			
			boolean isFirstInspectionInRange = false;
			int subsequentInspectionsInRange = 0;
			
			if(b.getInspections().size() > 0) {
				// if the first is in range then we have to deal with it
				Inspection first = b.getInspections().get(0);
				// Whether the first inspection is in range decides only the initial count; later
				// inspections are checked on their own below.
				isFirstInspectionInRange = isBetween(start, first.getInspectionDate(), end);
				
				if(isFirstInspectionInRange) {
					rep.addInspector(first.getInspector());
				}
			}
			
			for(int i = 1; i < b.getInspections().size(); i++) {
				Inspection subsequent = b.getInspections().get(i);
				
				if(isBetween(start, subsequent.getInspectionDate(), end)) {
					subsequentInspectionsInRange++;
					rep.addInspector(subsequent.getInspector());
				}
			}
			
			if(isFirstInspectionInRange) {
				Integer initial = rep.getInitialInspections();
				Integer total = rep.getTotalInspections();
				
				// The counters can come back null and are treated as zero before adding.
				if(initial == null) {initial = 0; }
				if(total == null) {total = 0; }
				
				rep.setInitialInspections(initial + 1);
				rep.setTotalInspections(total + 1);
			}
			// The in-range reinspections are added to both the reinspection count and the total,
			// so total stays initial plus reinspections.
			if(subsequentInspectionsInRange > 0) {
				Integer reinsp = rep.getReinspections();
				Integer total = rep.getTotalInspections();
				
				if(reinsp == null) {reinsp = 0; }
				if(total == null) {total = 0; }
				
				rep.setReinspections(subsequentInspectionsInRange + reinsp);
				rep.setTotalInspections(total + subsequentInspectionsInRange);
			}
		}
		
		return fullReport;
	}
	
/**
 * Builds the same per-sector counts over every building and every inspection with no date filter,
 * plus building counts and violation and follow-up outcomes. Each outcome flag adds at most one
 * per building. Example: results FAIL, FAIL, PASS add 1 initial, 2 reinspections, 3 to the total,
 * 1 violation detected and 1 corrected.
 */
public InspectionsConductedReport getInspectionsEverConductedReport() {
		
		
		
		InspectionsConductedReport fullReport = new InspectionsConductedReport();
		List<Building> buildings = dataService.getAllBuildings();
		
		for(Building b : buildings) {
			if(b.getSector() == null) {
				continue;
			}
			
			String sector = b.getSector().toString();
			SectorReport rep = fullReport.getSectorReport(sector);
			// Counted before the exclusion check, so an excluded building counts in both
			// buildingCount and excludedBuildingCount, and its inspections are still counted
			// below.
			rep.setBuildingCount(rep.getBuildingCount() + 1);
			
			if(b.getIncludeInInspectionProgram() == YesNo.NO) {
				rep.setExcludedBuildingCount(rep.getExcludedBuildingCount() + 1);
			}
			
			boolean isFirstInspectionInRange = false;
			int subsequentInspectionsInRange = 0;
			
			boolean violationDetected = false;
			boolean violationCorrected = false;
			boolean followupDetected = false;
			boolean followupCompleted = false;
			
			if(b.getInspections().size() > 0) {
				Inspection firstInspection = b.getInspections().get(0);
				rep.addInspector(firstInspection.getInspector());
				// With no range to check, any first inspection that exists counts as initial.
				isFirstInspectionInRange = true;
				
				if(firstInspection.getInspectionResult() == InspectionResult.FAIL) {
					violationDetected = true;
				}
				// Follow-up is detected only from the first inspection; a FOLLOWUP result later in
				// the list is not checked.
				if(firstInspection.getInspectionResult() == InspectionResult.FOLLOWUP) {
					followupDetected = true;
				}
			}
			
			for(int i = 1; i < b.getInspections().size(); i++) {
				Inspection subsequent = b.getInspections().get(i);
				
				if(subsequent.getInspectionResult() == InspectionResult.FAIL) {
					violationDetected = true;
				}
				// A PASS counts as a correction only if a FAIL came earlier in list order. Once
				// set, the flags are never cleared, so FAIL, PASS, FAIL still counts as corrected.
				if(subsequent.getInspectionResult() == InspectionResult.PASS) {
					if(violationDetected) {
						violationCorrected = true;
					}
					if(followupDetected) {
						followupCompleted = true;
					}
				}	
				
				subsequentInspectionsInRange++;
				rep.addInspector(subsequent.getInspector());
			}
			
			if(isFirstInspectionInRange) {
				Integer initial = rep.getInitialInspections();
				Integer total = rep.getTotalInspections();
				
				if(initial == null) {initial = 0; }
				if(total == null) {total = 0; }
				
				rep.setInitialInspections(initial + 1);
				rep.setTotalInspections(total + 1);
			}
			if(subsequentInspectionsInRange > 0) {
				Integer reinsp = rep.getReinspections();
				Integer total = rep.getTotalInspections();
				
				if(reinsp == null) {reinsp = 0; }
				if(total == null) {total = 0; }
				
				rep.setReinspections(subsequentInspectionsInRange + reinsp);
				rep.setTotalInspections(total + subsequentInspectionsInRange);
			}
			
			if(violationDetected) {
				rep.setViolationDetected(rep.getViolationDetected() + 1);
			}
			if(violationCorrected) {
				rep.setViolationCorrected(rep.getViolationCorrected() + 1);
			}
			if(followupDetected) {
				rep.setFollowupDetected(rep.getFollowupDetected() + 1);
			}
			if(followupCompleted) {
				rep.setFollowupComplete(rep.getFollowupComplete() + 1);
			}
		}
		
		return fullReport;
	}

	/**
	 * Both ends are exclusive, so an inspection dated exactly at start or end falls outside. Any
	 * null date gives false, so an undated inspection is never counted.
	 */
	protected boolean isBetween(Date start, Date focus, Date end) {
		
		if(start == null || focus == null || end == null) {
			return false;
		}
		
		if(start.before(focus) && focus.before(end)) {
			return true;
		}
		return false;
	}

	/**
	 * Writes one row for every building in the program, inspected or not, with 14 cells in header
	 * order: contact data, the last result in getPassFailString's words, and a failure reason. No
	 * reservations are looked up here.
	 */
	public void writeMailingLabels(OutputStream out, List<Building> buildings) throws Exception {

		OutputStreamWriter responseWriter = new OutputStreamWriter(out);
		
		try {
			
			CSVFormat csvFileFormat = CSVFormat.DEFAULT
				.withRecordSeparator("\n")
				.withHeader(
					"Sanitation Acct",
					"Building Street 1",
					"Building Street 2",
					"Owner Name",
					"Owner Street 1",
					"Owner Street 2",
					"Owner City",
					"Owner State",
					"Owner Zip",
					"Resident Name",
					"Property Type",
					"Last Inspection Result",
					"Mailing Type",
					"Last Inspection Failure Reason"
				);
			
			CSVPrinter csvFilePrinter = new CSVPrinter(responseWriter, csvFileFormat);
			
			for(Building b : buildings) {
				if(b.getIncludeInInspectionProgram() == YesNo.NO) {
					continue;
				}
				
				List<String> row = new ArrayList<String>();
				row.add(b.getSanitationAccount());
				
				row.add(b.getBuildingLocation().getStreet1());
				row.add(b.getBuildingLocation().getStreet2());
				
				row.add(b.getOwnerContact().getNameAsSingleString());
				
				addAddressItems(row, b.getOwnerAddress());
				
				
				row.add(b.getResidentContact().getNameAsSingleString());
				row.add(b.getBuildingType().toString());
				
				// Blank when there is no last inspection or it has no result, instead of the
				// "uninspected" text getPassFailString would give for null.
				if(b.getLastInspection() != null && b.getLastInspection().getInspectionResult() != null) {
					row.add(getPassFailString(b.getLastInspection().getInspectionResult()));
				}
				else {
					row.add("");
				}
				
				if(b.getMailingType() != null) {
					row.add(b.getMailingType().toString());
				}
				else {
					row.add("");
				}
				
				// The reason is blank after a PASS. A missing result becomes an empty string,
				// which is not "PASS", so the reason is then worked out from the last inspection's
				// items like any other result.
				if(b.getLastInspection() != null) {
					String lastResult = defaultValue(b.getLastInspection().getInspectionResult());
					if("PASS".equalsIgnoreCase(lastResult)) {
						row.add("");
					}
					else {
						Inspection lastInspection = b.getLastInspection();
						String thingUndetermined = "";
						if(isNotProperOrDNE(lastInspection.getRoofDrain())) {
							thingUndetermined += "roof drain ";
						}
						else if(isNotProperOrDNE(lastInspection.getSump())) {
							thingUndetermined += "sump - " + lastInspection.getSump() + " ";
						}
						else if(isNotProperOrDNE(lastInspection.getFootingDrain())) {
							thingUndetermined += "footing drain ";
						}
						else if(isNotProperOrDNE(lastInspection.getSeepageCollection())) {
							thingUndetermined += "seepage collection ";
						}
						
						row.add(thingUndetermined);
					}
				}
				else {
					row.add("");
				}
				
				csvFilePrinter.printRecord(row);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		responseWriter.flush();
	}
	
	/**
	 * Always appends exactly five cells, which every export relies on to keep its owner columns
	 * aligned; the address must not be null.
	 */
	public void addAddressItems(List<String> row, Address address) {
		
		row.add(address.getStreet1());
		row.add(address.getStreet2());
		row.add(address.getCity());
		row.add(address.getState());
		row.add(address.getZip());
	}
	
	/**
	 * Writes one PDF with a section per building, each after the first starting on a new page. It
	 * returns six strings per building in input order: the owner name, then street 1, street 2,
	 * city, state and zip of the owner address.
	 */
	public List<List<String>> generateReport(OutputStream os, List<Building> buildings, boolean showPictures) throws Exception {
		
		List<List<String>> lResult = new ArrayList<List<String>>();
		
		// Read once and passed to every building section.
		Configuration conf = dataService.getConfiguration();
		
		Document doc = new Document(PageSize.LETTER);
		// Left, right, top and bottom margins in points.
		doc.setMargins(50, 50, 30, 10);
		
		// The writer must be bound to the document before open is called; close finishes the PDF
		// after all buildings are added.
		PdfWriter.getInstance(doc, os);
		doc.open();
		
		boolean first = true;
		for(Building b : buildings) {
			if(!first) {
				doc.newPage();
			}
			List<String> lBuilding = new ArrayList<String>();
			lResult.add(lBuilding);
			Address addr = b.getOwnerAddress();
			lBuilding.add(b.getOwnerContact().getNameAsSingleString());
			lBuilding.add(addr.getStreet1());
			lBuilding.add(addr.getStreet2());
			lBuilding.add(addr.getCity());
			lBuilding.add(addr.getState());
			lBuilding.add(addr.getZip());
			
			generateReport(doc, b, showPictures, conf);
			first = false;
		}
		
		doc.close();
		
		return lResult;
	}
	
	
	/**
	 * Null-safe unboxing: null becomes false here and becomes def in the two-argument form.
	 */
	protected boolean trueBool(Boolean b) {
		return trueBool(b, false);
	}
	protected boolean trueBool(Boolean b, boolean def) {
		if(b == null) {
			return def;
		}
		return b;
	}
	
	/**
	 * A null result is reported as uninspected. A constant the switch doesn't handle yields the
	 * empty string.
	 */
	protected String getPassFailString(InspectionResult result) {
		String sPassFail = "";
		if( result == null) {
			result = InspectionResult.UNINSPECTED;
		}
		switch (result) {
			case PASS:
				sPassFail = "pass";
				break;
			case FAIL:
				sPassFail = "fail";
				break;
			case FOLLOWUP:
				sPassFail = "city follow up";
				break;
			case UNINSPECTED:
				sPassFail = "uninspected";
				break;
			case FOLLOWUPSUMP:
				sPassFail = "city follow up for the sump pump";
				break;
			case FOLLOWUPLATERAL:
				sPassFail = "city follow up on the lateral pipe";
				break;
		}
		return sPassFail;
	}
	/**
	 * Null means the answer was never recorded and prints as "unknown".
	 */
	protected String getYesNoForBoolean(Boolean b) {
		if(b == null) {
			return "unknown";
		}
		return b ? "yes" : "no";
	}
	/**
	 * Null prints as "unknown"; otherwise the constant's string form is lower-cased.
	 */
	protected String getYesNoForBoolean(YesNo b) {
		if(b == null) {
			return "unknown";
		}
		return b.toString().toLowerCase();
	}
	/**
	 * Null-safe text for the PDF lines; null becomes the empty string.
	 */
	protected String getCleanString(Object o) {
		if(o == null) {
			return "";
		}
		if(o instanceof String) {
			return (String) o;
		}
		return o.toString();
	}
	/**
	 * Null is read as DNE, so the roof drain switch prints "no" instead of throwing, as a switch
	 * on a null enum would.
	 */
	protected PlumbingStatus getCleanStatus(PlumbingStatus status) {
		if(status == null) {
			return PlumbingStatus.DNE;
		}
		return status;
	}
	/**
	 * Adds one building's pages to an open document: a header table, a status footer, the
	 * initial-inspection questionnaire, optional lateral observations, a re-inspection page, a
	 * diagram, optional pictures and signatures. The questionnaire, diagram, photos and signatures
	 * all come from the first inspection in getOrderedInspections order. Only the footer and the
	 * re-inspection entries use later inspections. A building with no inspections stops after the
	 * header with a notice.
	 */
	public void generateReport(Document doc, Building building, boolean showPictures, Configuration conf) throws Exception {
		List<Inspection> reports = building.getOrderedInspections();
		
		Inspection one = null;
		if(reports.size() > 0) {
			one = reports.get(0);
		}
		
		Font f = FontFactory.getFont("Helvetica", 10);
		Font fBold = FontFactory.getFont("Helvetica-Bold", 10, Font.NORMAL);
		
		// A blank configured header falls back to the city name followed by a fixed title.
		String header = conf.getReportHeader();
		if(StringUtils.isBlank(header)) {
			header = getCityName() + " Sump Pump Inspection Report";
		}
		
		// title
		Paragraph pTitle = new Paragraph(header, FontFactory.getFont("Helvetica-Bold", 10, Font.NORMAL));
		pTitle.setAlignment(Paragraph.ALIGN_CENTER);
		doc.add(pTitle);
		
		// Two-column table: the inspector cell spans both columns, then the account number and the
		// initial date share the second row.
		Table tablePageData = new Table(2, 2);
		tablePageData.setBorder(Rectangle.NO_BORDER);
		Cell c1 = new Cell();
		c1.setBorder(Rectangle.NO_BORDER);
		tablePageData.setDefaultCell(c1);
		
		if(one != null && one.getInspector() != null) {
			c1 = new Cell(new Phrase("Inspector: " + one.getInspector(), f));
		}
		else {
			c1 = new Cell(new Phrase("Inspector: unknown", f));
		}
		c1.setColspan(2);
		tablePageData.addCell(c1);
		
		tablePageData.addCell(new Phrase("Account #:  " + building.getSanitationAccount(), f));
		
		if(one != null) {
			tablePageData.addCell(new Phrase("Initial Inspection Date:  " + simpleUsDateOnly.format(one.getInspectionDate()), f));
		}
		else {
			tablePageData.addCell(new Phrase("Initial Inspection Date: none", f));
		}
		doc.add(tablePageData);
		
		doc.add(new Paragraph(" ", f));
		
		String subhead = conf.getReportSubhead();
		if(StringUtils.isNotBlank(subhead)) {
			doc.add(new Paragraph(subhead, f));
		}
		
		Font fFooter = FontFactory.getFont("Helvetica", 16, Font.BOLD);
		Font fFooterSmall = FontFactory.getFont("Helvetica", 12, Font.BOLD);
		
		// no inspections at the top
		if(one == null) {
			// Everything after this uses the first inspection, so a building with none ends here
			// with a single notice.
			Paragraph pFooter = new Paragraph("No inspections for this property.", fFooter);
			pFooter.setSpacingBefore(10);
			pFooter.setSpacingAfter(10);
			pTitle.setAlignment(Paragraph.ALIGN_CENTER);
			doc.add(pFooter);
			return;
		}
		
		
		
		Paragraph pFooter = null;
		
		// most recent inspection footer
		Inspection irLast = reports.get(reports.size() - 1);
		// The footer reflects the latest inspection. Results other than PASS, FAIL and FOLLOWUP
		// add no footer.
		if(irLast.getInspectionResult() == InspectionResult.PASS) {
			pFooter = new Paragraph("Your property was in compliance.  No further action is needed.", fFooter);
			pFooter.setSpacingBefore(10);
			pFooter.setSpacingAfter(10);
		}
		else if(irLast.getInspectionResult() == InspectionResult.FAIL) {
			pFooter = new Paragraph("Please correct the noted deficiencies and schedule a re-inspection.", fFooter);
			pFooter.setSpacingBefore(10);
			pFooter.setSpacingAfter(10);
		}
		else if(irLast.getInspectionResult() == InspectionResult.FOLLOWUP) {
			// A configured follow-up text replaces the whole default message, phone number
			// included.
			if(wholeFollowupString != null) {
				pFooter = new Paragraph(wholeFollowupString, fFooterSmall);	
			}
			else {
				pFooter = new Paragraph("The City will need to conduct a follow-up inspection. Please contact the Inspection office at " + contactPhone + " and schedule a follow-up inspection to take place within 30 days.", fFooterSmall);	
			}
			
		}
		if(pFooter != null) {
			pTitle.setAlignment(Paragraph.ALIGN_CENTER);
			doc.add(pFooter);
		}
		

		
		
		
		
		
		// The outer list holds the report's numbered sections. listA holds the numbered questions
		// of the initial inspection, and the nested lists hold each question's sub-answers.
		com.lowagie.text.List list = new com.lowagie.text.List(false, true, 20);
		
		list.add(new ListItem("Initial Inspection", f));
		
		com.lowagie.text.List listA = new com.lowagie.text.List(true, 20);
		list.add(listA);
		
		listA.add(new ListItem("Owner and Address:", f));
		
		com.lowagie.text.List listA1 = new com.lowagie.text.List(false, true, 20);
		listA.add(listA1);
		
		
		listA1.add(new ListItem("    Owner Name(s): " + building.getOwnerContact().getNameAsSingleString(), f));
		
		Address buildingAddress = building.getBuildingLocation();
		String sBuildingAddress = buildingAddress.getStreet1() + ", " + buildingAddress.getCity() + ", " + buildingAddress.getState() + " " + buildingAddress.getZip();
		
		listA1.add(new ListItem("    Address: " + sBuildingAddress, f));
		
		// The occupant line is left empty when the resident's name exactly matches the owner's.
		String saFirst = building.getResidentContact().getNameAsSingleString();
		if(building.getOwnerContact().getNameAsSingleString().equals(saFirst)) {
			saFirst = "";
		}
		
		listA1.add(new ListItem("    Occupants Name (If different): " + saFirst, f));
		
		// Built in the same format as the building address, so street 2 is left out of both. Only
		// an exact text match blanks the owner address.
		String sOwnerAddress = building.getOwnerAddress().getStreet1() + ", " + building.getOwnerAddress().getCity() + ", " + building.getOwnerAddress().getState() + " " + building.getOwnerAddress().getZip();
		
		if(sOwnerAddress.equals(sBuildingAddress)) {
			sOwnerAddress = "";
		}
		
		
		listA1.add(new ListItem("    Owner Address(s) (If different): " + sOwnerAddress, f));
		
		ListItem liTemp = new ListItem();
		liTemp.setFont(f);
		
		
		
		if(building.getConstructed() != null) {
			liTemp.add(new Paragraph("Date of construction: " + yearFormat.format(building.getConstructed()), f));
		}
		else {
			liTemp.add(new Paragraph("Date of construction: unknown", f));
		}
		liTemp.add(new Paragraph("Building type: " + building.getBuildingType(), f));
		listA.add(liTemp);
				
		
		listA.add(new ListItem("History of backups or flooding? Note date, source, and actions taken: " + removeTags(building.getBackupHistory()), f));
		
		listA.add(new ListItem("Does building have: ", f));
		
		com.lowagie.text.List listA5 = new com.lowagie.text.List(false, true, 20);
		
		listA5.add(new ListItem("    Exterior grading sloping towards the building: " + getYesNoForBoolean(building.getExteriorGradeTowardsBuilding()), f));
		// PROPER, IMPROPER and UNDETERMINED all mean a roof drain exists. DNE, null and any other
		// status print "no".
		switch(getCleanStatus(one.getRoofDrain())) {
			case PROPER:
				listA5.add(new ListItem("    Roof drains that go into the ground: yes", f));
				break;
			case IMPROPER:
				listA5.add(new ListItem("    Roof drains that go into the ground: yes", f));
				break;
			case UNDETERMINED:
				listA5.add(new ListItem("    Roof drains that go into the ground: yes", f));
				break;
			default:
				listA5.add(new ListItem("    Roof drains that go into the ground: no", f));
				break;
		}
		
		
		
		
		String basement;
		if(building.getBasement() == null) {
			basement = "not determined";
		}
		else if(building.getBasement()) {
			basement = "yes";
		}
		else {
			basement = "no";
		}
		listA5.add(new ListItem("    Basement: " + basement, f));
		// Null or UNDETERMINED prints "not determined", PROPER or IMPROPER prints "yes", and every
		// other status prints "no".
		if(one.getSeepageCollection() == null || one.getSeepageCollection() == PlumbingStatus.UNDETERMINED) {
			listA5.add(new ListItem("    Seepage collection (beaver) system: not determined", f));
		}
		else if(one.getSeepageCollection() == PlumbingStatus.PROPER || one.getSeepageCollection() == PlumbingStatus.IMPROPER) {
			listA5.add(new ListItem("    Seepage collection (beaver) system: yes", f));
		}
		else if(one.getSeepageCollection() == PlumbingStatus.DNE) {
			listA5.add(new ListItem("    Seepage collection (beaver) system: no", f));
		}
		else {
			listA5.add(new ListItem("    Seepage collection (beaver) system: no", f));
		}
		
		// Any status other than null, UNDETERMINED or DNE means a pit exists, FLEXHOSE and NO_PUMP
		// included.
		if(one.getSump() == null || one.getSump() == PlumbingStatus.UNDETERMINED) {
			listA5.add(new ListItem("    Sump pit: not determined", f));
		}
		else if(one.getSump() == PlumbingStatus.DNE) {
			listA5.add(new ListItem("    Sump pit: no", f));
		}
		else {
			listA5.add(new ListItem("    Sump pit: yes", f));
		}
		listA.add(listA5);
		
		
		
		listA.add(new ListItem("If building has a roof drain that goes into the ground, which of the following apply?", f));
		
		// Checklist pattern used for each item: the option matching the recorded status gets an
		// asterisk and the bold font, and the others keep leading spaces so the text lines up. A
		// null or DNE status marks no option.
		com.lowagie.text.List listA6 = new com.lowagie.text.List(false, true, 20);
		if(one.getRoofDrain() == PlumbingStatus.PROPER) {
			listA6.add(new ListItem(" *  It is properly constructed to discharge to open air or storm system.", fBold));
		}
		else {
			listA6.add(new ListItem("    It is properly constructed to discharge to open air or storm system.", f));
		}
		if(one.getRoofDrain() == PlumbingStatus.IMPROPER) {
			listA6.add(new ListItem(" *  It is improperly constructed to discharge into the sanitary sewer system.", fBold));
		}
		else {
			listA6.add(new ListItem("    It is improperly constructed to discharge into the sanitary sewer system.", f));
		}
		if(one.getRoofDrain() == PlumbingStatus.UNDETERMINED) {
			listA6.add(new ListItem(" *  Discharge location not determined. ", fBold));
		}
		else {
			listA6.add(new ListItem("    Discharge location not determined. ", f));
		}
		
		
		listA.add(listA6);
		
		
		
		
		listA.add(new ListItem("If there is a seepage collection (beaver) system, which of the following apply?", f));
		
		com.lowagie.text.List listA7 = new com.lowagie.text.List(false, true, 20);
		if(one.getSeepageCollection() == PlumbingStatus.PROPER) {
			listA7.add(new ListItem(" *  It is properly constructed to discharge into a sump pit.", fBold));
		}
		else {
			listA7.add(new ListItem("    It is properly constructed to discharge into a sump pit.", f));
		}
		if(one.getSeepageCollection() == PlumbingStatus.IMPROPER) {
			listA7.add(new ListItem(" *  It is improperly constructed to discharge into the sanitary sewer system.", fBold));
		}
		else {
			listA7.add(new ListItem("    It is improperly constructed to discharge into the sanitary sewer system.", f));
		}
		
		if(one.getSeepageCollection() == PlumbingStatus.UNDETERMINED) {
			listA7.add(new ListItem(" *  Discharge location not determined. ", fBold));
		}
		else {
			listA7.add(new ListItem("    Discharge location not determined. ", f));
		}
		listA.add(listA7);
		////////////////////////////////////////////////////////////////////
		//////////Footing Drain//////////////////////////////////////////////
		
		if(!conf.getUseLateralInspection()) {
		
			// The footing drain questions appear only when lateral inspection is off; otherwise
			// the lateral section below takes their place.
			listA.add(new ListItem("If there is a footing drain, which of the following apply?", f));
			
			com.lowagie.text.List listA7P = new com.lowagie.text.List(false, true, 20);
			if(one.getFootingDrain() == PlumbingStatus.PROPER) {
				listA7P.add(new ListItem(" *  It is properly constructed to discharge to open air or storm system.", fBold));
			}
			else {
				listA7P.add(new ListItem("    It is properly constructed to discharge to open air or storm system.", f));
			}
			if(one.getFootingDrain() == PlumbingStatus.IMPROPER) {
				listA7P.add(new ListItem(" *  It is improperly constructed to discharge into the sanitary sewer system.", fBold));
			}
			else {
				listA7P.add(new ListItem("    It is improperly constructed to discharge into the sanitary sewer system.", f));
			}
			if(one.getFootingDrain() == PlumbingStatus.UNDETERMINED) {
				listA7P.add(new ListItem(" *  Discharge location not determined. ", fBold));
			}
			else {
				listA7P.add(new ListItem("    Discharge location not determined. ", f));
			}
			listA.add(listA7P);
		}
		
		////////////////////////////////////////////////////////////////////
		
		listA.add(new ListItem("If there is a sump pit, which of the following apply?", f));
		
		// Five options, one for each sump status handled, so at most one is marked.
		com.lowagie.text.List listA8 = new com.lowagie.text.List(false, true, 20);
		if(one.getSump() == PlumbingStatus.PROPER) {
			listA8.add(new ListItem(" *  Pump is properly plumbed to discharge outside the basement through rigid piping.", fBold));
		}
		else {
			listA8.add(new ListItem("    Pump is properly plumbed to discharge outside the basement through rigid piping.", f));
		}
		if(one.getSump() == PlumbingStatus.IMPROPER) {
			listA8.add(new ListItem(" *  Pump is improperly plumbed to discharge into the sanitary sewer system.", fBold));
		}
		else {
			listA8.add(new ListItem("    Pump is improperly plumbed to discharge into the sanitary sewer system.", f));
		}
		if(one.getSump() == PlumbingStatus.FLEXHOSE) {
			listA8.add(new ListItem(" *  Pump has the capability of discharging into the sanitary sewer system (ex. flex hose).", fBold));
		}
		else {
			listA8.add(new ListItem("    Pump has the capability of discharging into the sanitary sewer system (ex. flex hose).", f));
		}
		if(one.getSump() == PlumbingStatus.NO_PUMP) {
			listA8.add(new ListItem(" *  There is a pit with no pump.  Plumbing is checked as (a) (b) or (c) if present. ", fBold));
		}
		else {
			listA8.add(new ListItem("    There is a pit with no pump.  Plumbing is checked as (a) (b) or (c) if present. ", f));
		}
		if(one.getSump() == PlumbingStatus.UNDETERMINED) {
			listA8.add(new ListItem(" *  Discharge location not determined.", fBold));
		}
		else {
			listA8.add(new ListItem("    Discharge location not determined.", f));
		}
		
		listA.add(listA8);
		
		////////////////////////////////////////////////////////////////////////////
		//////Lateral/////////////////////////////////////////////////////////////
		
		if(conf.getUseLateralInspection()) {
			
			// Shown only when lateral inspection is on, marking the first inspection's footing
			// result.
			listA.add(new ListItem("If a lateral inspection was completed, which of the following apply?", f));
			
			com.lowagie.text.List listA7P = new com.lowagie.text.List(false, true, 20);
			if(one.getFootingInspectionResult() == FootingInspectionResult.NOT_FOUND) {
				listA7P.add(new ListItem(" *  No Suspect Foundation Drain Found.", fBold));
			}
			else {
				listA7P.add(new ListItem("    No Suspect Foundation Drain Found.", f));
			}
			
			if(one.getFootingInspectionResult() == FootingInspectionResult.SUSPECT_FOUND) {
				listA7P.add(new ListItem(" *  Suspect Foundation Drain Found.", fBold));
			}
			else {
				listA7P.add(new ListItem("    Suspect Foundation Drain Found.", f));
			}
			
			if(one.getFootingInspectionResult() == FootingInspectionResult.SUSPECT_NOT_DETERMINED) {
				listA7P.add(new ListItem(" *  Suspect Foundation Drain/Tab not determined.", fBold));
			}
			else {
				listA7P.add(new ListItem("    Suspect Foundation Drain/Tab not determined.", f));
			}
			
			listA.add(listA7P);
		
		}
		
		////////////////////////////////////////////////////////////////////////////
		
		listA.add(new ListItem("Other comments (exterior drains, uncapped cleanouts, inactive sump pit, etc): " + removeTags(one.getComments()), f));
		
		// Answered from the first inspection's picture list, whether or not pictures are printed.
		String sPhotosTaken = "no";
		if(one.getPictures().size() > 0) { 
			sPhotosTaken = "yes";
		}
		listA.add(new ListItem("Photos taken of Interior Sumps and Collection System, and Building Exterior: " + sPhotosTaken, f));
		
		
		// Without a fix-by date, the question is printed with an empty answer.
		if(one.getViolationFixByDate() != null) {
			listA.add(new ListItem("If 5b, 6b, 8b, 8c, or 8d was checked, a Violation Notice was given to the Occupant or Owner directing them to correct the violation by (date): " + simpleUsDateOnly.format(one.getViolationFixByDate()), f));
		}
		else {
			listA.add(new ListItem("If 5b, 6b, 8b, 8c, or 8d was checked, a Violation Notice was given to the Occupant or Owner directing them to correct the violation by (date): ", f));
		}
		
		// The pass/fail of the initial inspection; the latest result appears only in the footer
		// and on the re-inspection page.
		String sPassFail = getPassFailString(one.getInspectionResult());
		listA.add(new ListItem("Pass/Fail: " + sPassFail, f));

		doc.add(list);
		
		/////////////////////
		// Lateral //////////////
		int newPageNum = 2;
		// newPageNum starts at 2 because the initial inspection is item 1. Each later section list
		// starts its count from it and then increments it, so the numbering continues whether or
		// not the lateral block is shown.
		if(conf.getUseLateralInspection()) {
			
			
			list = new com.lowagie.text.List(false, true, 20);
			list.setFirst(newPageNum++);
			list.add(new ListItem("Lateral Inspection Observations (if applicable)", f));
			
			
			com.lowagie.text.List listB = new com.lowagie.text.List(true, 20);
			list.add(listB);
			
			// Each field goes through getCleanString, so a missing value prints as nothing after
			// the label.
			listB.add(new ListItem("Pipe Diameter: " + getCleanString(one.getPipeDiameter()), f));
			listB.add(new ListItem("Pipe Material: " + getCleanString(one.getPipeMaterial()), f));
			listB.add(new ListItem("CCTV Start From: " + getCleanString(one.getCctvStart()), f));
			listB.add(new ListItem("CCTV Start Distance from Foundation Wall (Feet): " + getCleanString(one.getCctvStartFromWallDistance()), f));
			listB.add(new ListItem("Suspect Foundations Drains/Taps: " + getCleanString(one.getSuspectFoundationDrainsTaps()), f));
			// Each defect line reads as the yes/no/unknown answer, then " @ ", then the recorded
			// location.
			listB.add(new ListItem("Roots: " + getCleanString(getYesNoForBoolean(one.getHasRoots()) + " @ " + getCleanString(one.getRootLocation()) ), f));
			listB.add(new ListItem("Deposits: " + getCleanString(getYesNoForBoolean(one.getHasDeposits()) + " @ " + getCleanString(one.getDepositsLocation()) ), f));
			listB.add(new ListItem("Chipped/Cracked Pipe: " + getCleanString(getYesNoForBoolean(one.getHasChipsCracks()) + " @ " + getCleanString(one.getChipsCracksLocation()) ), f));
			listB.add(new ListItem("Offset Joints: " + getCleanString(getYesNoForBoolean(one.getOffsetJoints()) + " @ " + getCleanString(one.getOffsetJointsLocation()) ), f));
			listB.add(new ListItem("Sag/Deflections: " + getCleanString(getYesNoForBoolean(one.getHasSagsDeflections()) + " @ " + getCleanString(one.getSagsDeflectionsLocation()) ), f));
			
			
			
			
			doc.add(list);
		}
		//////////////////////

		
		// re-inspection page
		doc.newPage();
		
		// The re-inspection page always starts on a new page.
		list = new com.lowagie.text.List(false, true, 20);
		list.setFirst(newPageNum++);
		// With a single inspection, the page shows empty fields to be filled in by hand.
		if(reports.size() == 1) {
			list.add(new ListItem("Subsequent Inspection", f));
			
			com.lowagie.text.List listB = new com.lowagie.text.List(true, 20);
			list.add(listB);
			
			listB.add(new ListItem("Date of Subsequent Inspection: ", f));
			listB.add(new ListItem("Inspection Conducted By: ", f));
			
			listB.add(new ListItem("Does the building now comply with the applicable "
						+ "Ordinance for " + getCityName() + "? ", f));
		}
		
		
		// One entry for each inspection after the first, in getOrderedInspections order.
		for(int i = 1; i < reports.size(); i++) {
			Inspection irReinspect = reports.get(i);
			list.add(new ListItem("Subsequent Inspection", f));
			
			com.lowagie.text.List listB = new com.lowagie.text.List(true, 20);
			list.add(listB);
			
			listB.add(new ListItem("Date of Subsequent Inspection: " + simpleUsDateOnly.format(irReinspect.getInspectionDate()), f));
			String inspectorName = "no inspector recorded";
			if(irReinspect.getInspector() != null) {
				inspectorName = irReinspect.getInspector();
			}
			listB.add(new ListItem("Inspection Conducted By: " + inspectorName, f));
			
			sPassFail = getPassFailString(irReinspect.getInspectionResult());
			listB.add(new ListItem("Does the building now comply with the applicable Ordinance for the "
					+ getCityName() + ": " + sPassFail, f));
		}
		doc.add(list);
		
		// diagram page
		doc.add(new Paragraph(" ", fFooterSmall));
		
		list = new com.lowagie.text.List(false, true, 20);
		list.setFirst(newPageNum++);
		liTemp = new ListItem("Diagram:", f);
		try {
			// A missing or unreadable diagram, or a null file name (which makes the File
			// constructor throw), only prints a message; the "Diagram:" item is then added without
			// an image.
			File diagram = new File(imagesDirectory, one.getDiagram());
			if(diagram.exists()) {
				com.lowagie.text.Image png = PngImage.getImage(diagram.toURI().toURL());
				// Scales proportionally to fit within 400 by 400 points.
				png.scaleToFit(400, 400);
				liTemp.add(png);
			}
		}
		catch(Exception e) {
			System.out.println("Missing diagram file for pdf: " + one.getDiagram());
		}
		
		list.add(liTemp);
		doc.add(list);
		
		// picture pages
		list = new com.lowagie.text.List(false, true, 20);
		// This list gets its number even when pictures are off; in that case the signatures item
		// is added to it below.
		list.setFirst(newPageNum++);
		
		if(showPictures) {
			doc.newPage();
			liTemp = new ListItem();
			liTemp.add(new Paragraph("Pictures:", f));
			liTemp.add(new Paragraph(" "));
			
			for(String fPicture : one.getPictures()) {
				File pic = new File(imagesDirectory, fPicture);
				if(pic.exists()) {
					// Each file is read whole and must hold JPEG data. A read or decode exception
					// is not caught here and leaves generateReport.
					byte[] b = java.nio.file.Files.readAllBytes(pic.toPath());
					if(b != null && b.length > 0) {
						Jpeg jp = new Jpeg(b);
						jp.scaleToFit(400, 400);
						liTemp.add(jp);
					}
				}
			}
			
			list.add(liTemp);
			
			doc.add(list);
			
			
			// signatures page
			doc.newPage();
			list = new com.lowagie.text.List(false, true, 20);
			// The signatures list reuses newPageNum without incrementing it again.
			list.setFirst(newPageNum);
		}
		
		
		
		liTemp = new ListItem();
		liTemp.add(new Paragraph("Signatures:", f));
		
		list.add(liTemp);
		doc.add(list);
		
		com.lowagie.text.Table tSigs = new com.lowagie.text.Table(2, 3);
		tSigs.setBorder(Rectangle.NO_BORDER);
		tSigs.setDefaultCell(c1);
		
		Cell sigImg = null;
		
		// Each signature is optional: on any failure its cell is skipped with a console message,
		// so the remaining cells shift left in the table.
		try {
			File sig = new File(imagesDirectory, one.getResidentSignature());
			com.lowagie.text.Image png = PngImage.getImage(sig.toURI().toURL());
			png.scaleToFit(300, 100);
			sigImg = new Cell(png);
			tSigs.addCell(sigImg);
		}
		catch(Exception e) {
			System.out.println("Missing resident signature file for pdf: " + one.getResidentSignature());
		}
		
		try {
			File sig = new File(imagesDirectory, one.getInspectorSignature());
			com.lowagie.text.Image png = PngImage.getImage(sig.toURI().toURL());
			png.scaleToFit(300, 100);
			sigImg = new Cell(png);
			tSigs.addCell(sigImg);
		}
		catch(Exception e) {
			System.out.println("Missing inspector signature file for pdf: " + one.getInspectorSignature());
		}
		
		tSigs.addCell(new Cell(new Phrase("Occupant/Owner", f)));
		tSigs.addCell(new Cell(new Phrase("City Representative", f)));
		
		// The date is the first inspection's date.
		tSigs.addCell(new Cell(new Phrase("Date: " + simpleUsDateOnly.format(one.getInspectionDate()), f)));
		
		doc.add(tSigs);
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSiteDomain() {
		return siteDomain;
	}

	public void setSiteDomain(String siteDomain) {
		this.siteDomain = siteDomain;
	}
	
	/**
	 * Strips every HTML tag from free text before it goes into the PDF; null becomes the empty
	 * string.
	 */
	protected String removeTags(String value) {
		if(value == null) {
			return "";
		}
		return Jsoup.clean(value, "", Whitelist.none());
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getWholeFollowupString() {
		return wholeFollowupString;
	}

	public void setWholeFollowupString(String wholeFollowupString) {
		this.wholeFollowupString = wholeFollowupString;
	}
	
}
