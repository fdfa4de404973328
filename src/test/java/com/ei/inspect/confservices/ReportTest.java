/*
 * Exercises the inspection report service and the tools around it. The CSV reports are run over
 * one mixed set of buildings and checked by the accounts they list. Per-sector counts are checked
 * for a date window and as all-time deltas, and the PDF letter is checked by its extracted text.
 * Tablet image shrinking is checked on a generated JPEG, and a database export is run as a
 * separate JUnit run against committed data.
 */
package com.ei.inspect.confservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ei.inspect.AppTestCase;
import com.ei.inspect.data.*;
import com.ei.reservation.data.ReservedTime;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.velvetia.base.test.ExportBase;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;

public class ReportTest extends AppTestCase {
	protected InspectionReportService reports;
	
	@Before
	public void findReportService() {
		reports = (InspectionReportService)webAppLocation.getServiceByName("inspectionReportService");
	}
	
	/**
	 * The fix-by date is counted from now, so a negative fixByInDays is already past; failed(40,
	 * -5) fails 40 days ago with a deadline 5 days ago.
	 */
	protected Inspection failed(int daysAgo, int fixByInDays) {
		Inspection i = inspection(InspectionResult.FAIL, daysAgo);
		i.setViolationFixByDate(DateUtils.addDays(new Date(), fixByInDays));
		return i;
	}
	
	protected List<CSVRecord> records(ByteArrayOutputStream csv) throws Exception {
		// The first row is taken as the header, so cells are read by column name, such as
		// "Sanitation Acct".
		return CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(new StringReader(csv.toString("UTF-8"))).getRecords();
	}
	
	/** the sanitation accounts of a CSV report's rows */
	protected List<String> accounts(ByteArrayOutputStream csv) throws Exception {
		return records(csv).stream().map(r -> r.get("Sanitation Acct")).collect(Collectors.toList());
	}
	
	@Test
	public void csvReports() throws Exception {
		// Each building below is built to fall into a different report: past due, not yet due with
		// no sector, follow-up, never inspected, and out of the program.
		Building pastDue = building(Sector.NORTH, failed(40, -5));
		Building notYetDue = building(null, failed(10, 20));
		Building followUp = building(Sector.NORTH, inspection(InspectionResult.FOLLOWUP, 50), inspection(InspectionResult.PASS, 5));
		Building uninspected = building(Sector.NORTH);
		Building excluded = building(Sector.NORTH);
		excluded.setIncludeInInspectionProgram(YesNo.NO);
		List<Building> all = Arrays.asList(pastDue, notYetDue, followUp, uninspected, excluded);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With true, only pastDue is expected, since its deadline has passed. With false,
		// notYetDue and followUp join it, in the list's order.
		reports.writeViolation(out, all, true);
		assertEquals(Arrays.asList(pastDue.getSanitationAccount()), accounts(out));
		out.reset();
		reports.writeViolation(out, all, false);
		assertEquals(Arrays.asList(pastDue.getSanitationAccount(), notYetDue.getSanitationAccount(), followUp.getSanitationAccount()), accounts(out));
		// Row 1 is notYetDue, whose sector was left null.
		assertEquals("unknown", records(out).get(1).get("Sector"));
		
		out.reset();
		reports.writeFollowUpRequired(out, all, false);
		assertEquals(Arrays.asList(followUp.getSanitationAccount()), accounts(out));
		out.reset();
		// followUp is listed with false but not with true, so true is expected to give an empty
		// report.
		reports.writeFollowUpRequired(out, all, true);
		assertEquals(0, accounts(out).size());
		
		out.reset();
		reports.writeUnresponsive(out, all);
		// excluded also has no inspections, yet only uninspected is expected, because excluded is
		// out of the program.
		assertEquals(Arrays.asList(uninspected.getSanitationAccount()), accounts(out));
		
		out.reset();
		reports.writeMailingLabels(out, all);
		List<CSVRecord> labels = records(out);
		// Four of the five buildings get a label; row 0 is pastDue, whose failed inspection has an
		// IMPROPER sump.
		assertEquals(4, labels.size());
		assertEquals("fail", labels.get(0).get("Last Inspection Result"));
		assertEquals("sump - IMPROPER", labels.get(0).get("Last Inspection Failure Reason").trim());
		assertEquals("Olive " + pastDue.getOwnerContact().getLastName(), labels.get(0).get("Owner Name"));
		
		// a row that can't be written fails the report instead of cutting it short
		pastDue.setOwnerContact(null);
		// uninspected is the only row writeUnresponsive lists, so it too needs a missing owner for
		// that report to fail.
		uninspected.setOwnerContact(null);
		assertThrows(NullPointerException.class, () -> reports.writeViolation(out, all, true));
		assertThrows(NullPointerException.class, () -> reports.writeUnresponsive(out, all));
	}
	
	@Test
	public void conductedCountsBySector() {
		// The all-time figures include buildings from other tests, so they are read first and only
		// the change is asserted.
		InspectionsConductedReport before = reports.getInspectionsEverConductedReport();
		int buildingsBefore = before.getSectorReport("SOUTH").getBuildingCount();
		int correctedBefore = before.getSectorReport("SOUTH").getViolationCorrected();
		
		// The window of 2100 to 1900 days ago holds this FAIL at 2000 and the PASSes at 1990 and
		// 1995, but not the FOLLOWUP at 2500. That gives 1 initial inspection and 2 reinspections,
		// 3 in all.
		building(Sector.SOUTH, failed(2000, -1990), inspection(InspectionResult.PASS, 1990));
		building(Sector.SOUTH, inspection(InspectionResult.FOLLOWUP, 2500), inspection(InspectionResult.PASS, 1995));
		
		SectorReport south = reports.getInspectionsConductedReport(DateUtils.addDays(new Date(), -2100), DateUtils.addDays(new Date(), -1900)).getSectorReport("SOUTH");
		assertEquals(Integer.valueOf(1), south.getInitialInspections());
		assertEquals(Integer.valueOf(2), south.getReinspections());
		assertEquals(Integer.valueOf(3), south.getTotalInspections());
		assertTrue(south.getInspectors().contains("Ines Inspector"));
		
		SectorReport ever = reports.getInspectionsEverConductedReport().getSectorReport("SOUTH");
		assertEquals(buildingsBefore + 2, ever.getBuildingCount());
		// Both buildings add to the count, but only one of them is expected to count as a
		// corrected violation.
		assertEquals(correctedBefore + 1, ever.getViolationCorrected());
	}
	
	@Test
	public void pdfReport() throws Exception {
		Building b = building(Sector.NORTH, failed(30, 10), inspection(InspectionResult.PASS, 2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The returned mailing rows hold the owner street at index 1.
		List<List<String>> mailing = reports.generateReport(out, Arrays.asList(b), false);
		assertEquals(b.getOwnerAddress().getStreet1(), mailing.get(0).get(1));
		
		PdfReader pdf = new PdfReader(out.toByteArray());
		String first = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(first.contains("Owner Name(s): " + b.getOwnerContact().getNameAsSingleString()));
		assertTrue(first.contains(b.getBuildingLocation().getStreet1() + ", Sampleton"));
		assertTrue(first.contains("Your property was in compliance"));
		assertTrue(first.contains("Pass/Fail: fail"));
		// The inspector's name is expected on page 2, not page 1.
		assertTrue(new PdfTextExtractor(pdf).getTextFromPage(2).contains("Inspection Conducted By: Ines Inspector"));
	}
	
	@Test
	public void smallTabletImages() throws Exception {
		File source = Files.createTempDirectory("img").toFile();
		File dest = Files.createTempDirectory("small").toFile();
		// A blank 1500x1000 image is written; the shrunken copy is expected to be 750 wide, which
		// is half.
		ImageIO.write(new BufferedImage(1500, 1000, BufferedImage.TYPE_INT_RGB), "jpg", new File(source, "sump-t.jpg"));
		Inspection i = inspection(InspectionResult.FAIL, 30);
		i.getPictures().add("sump-t.jpg");
		Building b = building(Sector.NORTH, i);
		ReservedTime rt = new ReservedTime();
		rt.setForeignId(b.getId());
		// DateUtils.ceiling on DATE gives the next midnight, so the booking runs from tomorrow
		// 9:00 to 10:00 and is tied to the building by foreignId.
		rt.setPeriodStart(DateUtils.addHours(DateUtils.ceiling(new Date(), java.util.Calendar.DATE), 9));
		rt.setPeriodEnd(DateUtils.addHours(rt.getPeriodStart(), 1));
		entityManager.persist(rt);
		
		dataService.makeSmallTabletImages(1, source.getPath(), dest.getPath());
		assertEquals(750, ImageIO.read(new File(dest, "sump-t.jpg")).getWidth());
		assertTrue(dataService.findCityFollowupImages().stream().anyMatch(t -> t.getImgName().equals("sump-t.jpg")));
	}
	
	/** ExportBase as its README command runs it, on the test database */
	public static class OnTestDatabase extends ExportBase {
		@Override
		protected InputStream getInitialConfiguration() throws FileNotFoundException {
			return testConfiguration();
		}
	}
	
	@Test
	public void exportOfTheDatabase() throws Exception {
		Building b = building(Sector.WEST, inspection(InspectionResult.PASS, 3));
		// The export runs in its own JUnit run, so the building must be committed before that run
		// can read it.
		commit();
		assertTrue(JUnitCore.runClasses(OnTestDatabase.class).wasSuccessful());
		
		// The export writes a CSV per table and a PDF named after each building's street into this
		// folder.
		File folder = new File("/tmp/sampletown");
		List<String> lines = Files.readAllLines(new File(folder, "Building.csv").toPath());
		assertTrue(lines.get(0).contains("sanitationAccount"));
		assertTrue(lines.stream().anyMatch(l -> l.contains(b.getSanitationAccount())));
		assertTrue(new File(folder, b.getBuildingLocation().getStreet1() + ".pdf").length() > 0);
	}
}
