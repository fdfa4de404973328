/*
 * Drives the resident pages through a Browser signed in with a building's login and password. It
 * checks which building a shared account or a supplementary login reaches, and booking a time from
 * the resident side. It also checks that a second building in the same sector can't take that
 * time, along with logout, the special-instruction notes and the PDF report download.
 */
package com.ei.inspect.handles;

import static org.junit.Assert.*;

import com.ei.inspect.AppTestCase;
import com.ei.inspect.data.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ResidentPagesTest extends AppTestCase {
	
	protected Browser resident(Building b) throws Exception {
		// A resident sign-in is expected to redirect to /schedule, while a staff sign-in goes to
		// the root.
		Browser browser = new Browser().signIn(b.getLogin(), b.getPassword());
		assertTrue(browser.location.endsWith("/schedule"));
		return browser;
	}
	
	@Test
	public void signIn() throws Exception {
		Building b = building(Sector.SOUTH);
		Building shared = building(Sector.SOUTH);
		// Both buildings now share one account; the second also gets a supplementary login of "S"
		// followed by its id.
		shared.setSanitationAccount(b.getSanitationAccount());
		shared.setSupplementaryLogin("S" + shared.getId());
		commit();
		
		assertTrue(new Browser().signIn(b.getSanitationAccount(), "wrong").body().contains("An account with that number and password could not be found."));
		// A staff name with a wrong password is expected to re-show the password form, not the
		// resident error message.
		assertTrue(new Browser().signIn("inspector", "wrong").body().contains("name=\"password\""));
		// Spaces around the account and password are still expected to sign in, with a 302.
		assertEquals(302, new Browser().signIn(" " + b.getSanitationAccount() + " ", " " + b.getPassword()).status);
		// the supplementary login signs in to its own building, the account to the one without one
		assertTrue(resident(shared).get("/schedule").body().contains(shared.getBuildingLocation().getStreet1()));
		assertTrue(resident(b).get("/schedule").body().contains(b.getBuildingLocation().getStreet1()));
	}
	
	@Test
	public void scheduleAnInspection() throws Exception {
		// the only set of its sector, so a time taken is taken for every building there
		scheduleSet(Sector.NORTH);
		Building b = building(Sector.NORTH, inspection(InspectionResult.FAIL, 20));
		Building other = building(Sector.NORTH);
		commit();
		
		assertTrue(new Browser().get("/schedule").location.endsWith("/resident-login"));
		Browser browser = resident(b);
		assertTrue(browser.get("/schedule").body().contains("href=\"/schedule-inspection\""));
		
		// The resident link carries only start and end, with no building id and no allSectors
		// flag.
		Matcher m = Pattern.compile("href=\"(/schedule-inspection/schedule\\?start=\\d+&amp;end=\\d+)\"").matcher(browser.get("/schedule-inspection").body());
		assertTrue(m.find());
		String time = m.group(1).replace("&amp;", "&");
		browser.get(time);
		assertTrue(browser.location.endsWith("/schedule"));
		assertTrue(browser.get("/schedule").body().contains("Your inspection is scheduled for"));
		
		// The other building's attempt at the same time is expected to be sent back to the choice
		// page, with a message saying it was taken.
		Browser late = resident(other).get(time);
		assertTrue(late.location.endsWith("/schedule-inspection"));
		assertTrue(late.get("/schedule-inspection").body().contains("snuck in"));
		commit();
		assertEquals(b.getId(), dataService.findNextReservationForBuilding(b.getId()).getForeignId());
		// Booking from the resident side is expected to set the building's userSchedule flag.
		assertTrue(dataService.getBuilding(b.getId()).getUserSchedule());
		
		browser.get("/resident-logout");
		assertTrue(browser.location.endsWith("/resident-logout-msg"));
		assertTrue(browser.get("/resident-logout-msg").body().contains("You have an inspection appointment scheduled for"));
		assertTrue(browser.get("/schedule").location.endsWith("/resident-login"));
	}
	
	@Test
	public void notesAndReport() throws Exception {
		Building b = building(Sector.SOUTH, inspection(InspectionResult.PASS, 20));
		commit();
		Browser browser = resident(b);
		
		// The '+' decodes to a space; the test expects the <b> tag to be kept and the script to be
		// dropped.
		browser.post("/schedule/edit-notes", "notes=<b>Ring+twice</b><script>alert(1)</script>");
		assertTrue(browser.location.endsWith("/schedule"));
		assertTrue(browser.get("/schedule/edit-notes").body().contains("Ring twice"));
		commit();
		assertEquals("<b>Ring twice</b>", dataService.getBuilding(b.getId()).getSpecialInstructions());
		
		browser.get("/resident-inspection-report");
		assertEquals("application/pdf", browser.contentType);
		// The first four bytes are the PDF signature.
		assertEquals("%PDF", new String(browser.bytes, 0, 4));
	}
}
