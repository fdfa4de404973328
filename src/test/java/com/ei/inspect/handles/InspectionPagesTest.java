/*
 * Drives the staff pages through a signed-in Browser against the live server. It covers viewing
 * and deleting an inspection behind a typed confirmation word, and editing one with a hand-built
 * multipart form that includes a photo. It also covers booking and rebooking a building's
 * appointment, the configuration script, and the request wrapper that grants every role. Data is
 * committed before pages are requested and again before results are read back from the entity
 * manager.
 */
package com.ei.inspect.handles;

import static org.junit.Assert.*;

import com.ei.inspect.AppTestCase;
import com.ei.inspect.data.*;
import com.velvetia.base.test.AllPermissionsRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class InspectionPagesTest extends AppTestCase {
	
	protected Browser staff() throws Exception {
		// Staff use the same login form as residents; a successful staff sign-in is expected to
		// redirect to the root, not to /schedule.
		Browser browser = new Browser().signIn("inspector", "inspector");
		assertTrue(browser.location.endsWith("/"));
		return browser;
	}
	
	@Test
	public void viewAndDeleteAnInspection() throws Exception {
		Inspection i = inspection(InspectionResult.FAIL, 3);
		i.getPictures().add("sump 1.jpg");
		Building b = building(Sector.NORTH, inspection(InspectionResult.PASS, 100), i);
		commit();
		String page = "/inspection/" + i.getId();
		// A browser that has not signed in is refused with 403.
		assertEquals(403, new Browser().get(page).status);
		
		Browser browser = staff();
		String shown = browser.get(page).body();
		assertTrue(shown.contains("Pump is improperly plumbed to discharge into the sanitary sewer system."));
		assertTrue(shown.contains(b.getBuildingLocation().getStreet1()));
		// The space in the picture name is expected to appear URL-encoded as %20 in the image
		// path.
		assertTrue(shown.contains("src=\"/inspection-img/sump%201.jpg\""));
		
		// A wrong confirmation word re-renders the form with a message and no redirect; only
		// "apple" deletes the inspection.
		assertTrue(browser.post(page + "/delete", "confirmation=pear").body().contains("It looks like you typed in something other than apple."));
		assertTrue(browser.location == null && browser.body().contains("name=\"confirmation\""));
		browser.post(page + "/delete", "confirmation=apple");
		assertTrue(browser.location.endsWith("/building/" + b.getId()));
		commit();
		assertNull(entityManager.find(Inspection.class, i.getId()));
		// Only the PASS inspection from 100 days ago is expected to remain.
		assertEquals(1, dataService.getBuilding(b.getId()).getInspections().size());
		assertFalse(browser.get("/building/" + b.getId()).body().contains(page));
	}
	
	@Test
	public void editAnInspectionWithPhotos() throws Exception {
		Inspection i = inspection(InspectionResult.FAIL, 3);
		building(Sector.NORTH, i);
		commit();
		Browser browser = staff();
		String form = browser.get("/inspection/" + i.getId() + "/edit").body();
		assertTrue(form.contains("enctype=\"multipart/form-data\""));
		assertTrue(form.contains("<option value=\"IMPROPER\" selected>Pump is improperly plumbed"));
		
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// roofDrain is not sent, and the test later expects it to keep its earlier PROPER value;
		// comments is sent empty.
		String[][] fields = { { "sump", "FLEXHOSE" }, { "inspector", "Ed Editor" }, { "violationFixByDate", "2027-03-01" }, 
				{ "hasRoots", "true" }, { "suspectFoundationDrainsTaps", "tap at 12 ft" }, { "comments", "" } };
		for(String[] f: fields) {
			body.write(("--XX\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The photo part carries a Windows-style path as its filename, and the picture is expected
		// to be stored under the base name edit-t.jpg.
		body.write("--XX\r\nContent-Disposition: form-data; name=\"photo1\"; filename=\"C:\\pics\\edit-t.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
		// The boundary is XX: each part starts with --XX, and --XX-- ends the body.
		browser.send("POST", "/inspection/" + i.getId() + "/edit", "multipart/form-data; boundary=XX", body.toByteArray());
		assertTrue(browser.location.endsWith("/inspection/" + i.getId()));
		commit();
		
		Inspection saved = entityManager.find(Inspection.class, i.getId());
		assertEquals(PlumbingStatus.FLEXHOSE, saved.getSump());
		assertEquals("Ed Editor", saved.getInspector());
		assertEquals("tap at 12 ft", saved.getSuspectFoundationDrainsTaps());
		assertEquals(Boolean.TRUE, saved.getHasRoots());
		assertEquals("2027-03-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(saved.getViolationFixByDate()));
		assertEquals(PlumbingStatus.PROPER, saved.getRoofDrain());
		assertTrue(saved.getPictures().contains("edit-t.jpg"));
		// The upload is expected on disk under static_content relative to the working directory,
		// and to be served back byte for byte.
		assertTrue(new File("static_content/inspection-img/edit-t.jpg").exists());
		assertTrue(browser.get("/inspection-img/edit-t.jpg").body().equals("JPEGDATA"));
	}
	
	@Test
	public void staffScheduleABuilding() throws Exception {
		scheduleSet(Sector.SOUTH);
		Building b = building(Sector.SOUTH, inspection(InspectionResult.PASS, 10));
		Building outside = building(Sector.CENTRAL);
		commit();
		Browser browser = staff();
		
		// In the HTML, the link's '&' is escaped as &amp;, and a staff page defaults to
		// allSectors=false.
		Pattern link = Pattern.compile("href=\"(/schedule-inspection/" + b.getId() + "/schedule\\?start=\\d+&amp;end=\\d+&amp;allSectors=false)\"");
		Matcher m = link.matcher(browser.get("/schedule-inspection/" + b.getId()).body());
		assertTrue(m.find());
		String first = m.group(1).replace("&amp;", "&");
		assertTrue(m.find());
		String second = m.group(1).replace("&amp;", "&");
		
		// The first open time is booked and redirects to the building page. The second time is
		// then booked on top of it.
		browser.get(first);
		assertTrue(browser.location.endsWith("/building/" + b.getId()));
		browser.get(second);
		String page = browser.get("/building/" + b.getId()).body();
		assertTrue(page.contains("An appointment has been scheduled for"));
		assertTrue(page.contains(b.getSanitationAccount()));
		assertTrue(page.contains("/inspection/" + b.getInspections().get(0).getId()));
		// The scheduled message is expected only on the first view after booking.
		assertFalse(browser.get("/building/" + b.getId()).body().contains("An appointment has been scheduled for"));
		commit();
		// rescheduling dropped the first booking
		assertEquals(1, dataService.findFutureReservationsForBuilding(b.getId()).size());
		// The start parameter is in epoch milliseconds and must equal the booked period's start.
		assertEquals(second.split("start=")[1].split("&")[0], "" + dataService.findNextReservationForBuilding(b.getId()).getPeriodStart().getTime());
		
		// No schedule set in this test covers CENTRAL, so none of its times are offered until
		// allSectors=true is asked for.
		assertTrue(browser.get("/schedule-inspection/" + outside.getId()).body().contains("There are no open times"));
		assertTrue(browser.get("/schedule-inspection/" + outside.getId() + "?allSectors=true").body().contains("allSectors=true\""));
	}
	
	@Test
	public void configurationScript() throws Exception {
		Browser browser = new Browser().get("/js/configuration.js");
		assertTrue(browser.contentType.startsWith("text/javascript"));
		assertTrue(browser.body().contains("window.inspectConfig"));
	}
	
	@Test
	public void allPermissionsRequestPassesEveryRoleCheck() {
		// The proxy answers null to every call, so the role check and principal name must come
		// from the wrapper itself.
		HttpServletRequest request = (HttpServletRequest)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), 
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> null);
		AllPermissionsRequest wrapped = new AllPermissionsRequest(request);
		assertTrue(wrapped.isUserInRole("administrators"));
		assertEquals("administrator", wrapped.getUserPrincipal().getName());
	}
}
