/*
 * Serves the resident pages and inspection scheduling for both residents and staff. Residents log
 * in with a sanitation account or a supplementary login plus a password. A BuildingUser is then
 * stored in the session Location, and later handlers parse user.getId() as the building id. Staff,
 * administrator and city users schedule for a building id taken from the path. Both scheduling
 * paths go through reserveIt, which books the new slot and deletes the building's earlier
 * reservation only when the booking succeeds.
 */
package com.ei.inspect.handles;

import com.ei.inspect.confservices.InspectionReportService;
import com.ei.inspect.data.Building;
import com.ei.inspect.data.BuildingUser;
import com.ei.inspect.data.Configuration;
import com.ei.inspect.exceptions.ResidentRequiredException;
import com.ei.inspect.services.DataService;
import com.ei.inspect.templates.ReservedTimeStartDate;
import com.ei.inspect.templates.USDateTime;
import com.ei.reservation.data.ReservedTime;
import com.ei.reservation.services.BasicReservationService;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.apps.oak.login.LoginHandle;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.output.NoResponse;
import com.velvetia.webhandle.output.Show;
import com.velvetia.webhandle.output.Template;
import com.velvetia.webhandle.output.Wrap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * Handles the public side of the app, including scheduling residential
 * appointments
 */
public class PublicHandle {

	@Resource
	protected DataService dataService;

	@Resource
	protected BasicReservationService basicReservationService;

	@Resource
	protected InspectionReportService inspectionReportService;

	/**
	 * Account names without digits are passed to this handler as ordinary logins.
	 */
	@Resource
	LoginHandle loginHandle;

	@Path("/schedule-inspection/{id:\\d+}")
	@GET
	@Wrap("app_page")
	@Template
	@RolesAllowed({ "administrators", "staff", "city" })
	public Object getScheduleInspectionForm(Location location, Integer id, boolean allSectors,
			HttpServletRequest request) {
		location.put("buildingNumber", id);
		location.put("admin", true);
		location.put("allSectors", allSectors);
		// When allSectors is set, the time search is no longer limited to the building's own
		// sector.
		location.put("possibleTimes", dataService.getPossibleTimesForBuilding(id, allSectors));

		// allowAllSectors is true for each of the three roles this endpoint admits, and false
		// otherwise.
		if (request.isUserInRole("administrators")) {
			location.put("allowAllSectors", true);
		} else if (request.isUserInRole("staff")) {
			location.put("allowAllSectors", true);
		} else if (request.isUserInRole("city")) {
			location.put("allowAllSectors", true);
		} else {
			location.put("allowAllSectors", false);
		}

		return "schedule-appt";
	}

	@Path("/schedule-inspection")
	@GET
	@Wrap("app_page")
	@Template
	public Object getScheduleInspectionForResident(Location location, Integer id, User user) {
		// Without a logged-in user, the resident form cannot know which building to schedule.
		if (user == null) {
			throw new ResidentRequiredException();
		}
		// The resident's user id is the building id. Integer.parseInt below throws
		// NumberFormatException if that id is non-numeric.
		location.put("buildingNumber", user.getId());
		location.put("admin", false);
		location.put("allSectors", false);
		location.put("allowAllSectors", false);
		location.put("possibleTimes", dataService.getPossibleTimesForBuilding(Integer.parseInt(user.getId()), false));
		return "schedule-appt";
	}

	@Path("/schedule")
	@GET
	@Wrap("app_page")
	@Template
	public Object getSchedulingStart(Location location, HttpServletRequest request, User user) {
		
		Configuration conf = dataService.getConfiguration();
		// The configuration's lateral-inspection flag becomes showLateral for the resident home
		// template.
		location.put("showLateral", conf.getUseLateralInspection());
		
		// Any user without the residents role is redirected to the resident login instead.
		if (!request.isUserInRole("residents")) {
			return new Show("/resident-login");
		}

		// If no reservation is found, the template shows a scheduling prompt instead of the
		// appointment.
		ReservedTime rt = dataService.findNextReservationForBuilding(Integer.parseInt(user.getId()));
		if (rt != null) {
			location.put("nextAppt", rt);
		} else {
			location.put("showNeedsScheduling", true);
		}

		// Only street1 of the building location is shown as the address.
		location.put("buildingAddress", dataService.getBuilding(user.getId()).getBuildingLocation().getStreet1());

		return "resident-home";
	}

	@Path("/schedule/edit-notes")
	@GET
	@Wrap("app_page")
	@Template
	public Object getEditNotes(Location location, HttpServletRequest request, User user) {
		if (!request.isUserInRole("residents")) {
			return new Show("/resident-login");
		}
		// The form is pre-filled with the building's current special instructions.
		location.put("notes", dataService.getBuilding(user.getId()).getSpecialInstructions());
		return "edit-notes";
	}

	@Path("/resident-inspection-report")
	@GET
	public Object getResidentInspectionReport(Location location, HttpServletRequest request, HttpServletResponse response,
			User user) throws Exception {
		if (!request.isUserInRole("residents")) {
			return new Show("/resident-login");
		}

		dataService.getConfiguration();
		List<Building> buildings = new ArrayList<>();
		// The report is generated for a one-building list holding only the logged-in resident's
		// building.
		buildings.add(dataService.getBuilding(user.getId()));

		// Headers are added before anything is written to the output stream, and the browser is
		// told to save the file as inspection-report.pdf.
		response.addHeader("Content-Type", "application/pdf");
		response.addHeader("Content-Disposition", "attachment; filename=\"inspection-report.pdf\"");
		inspectionReportService.generateReport(response.getOutputStream(), buildings, false);
		response.getOutputStream().flush();

		// The PDF has already been written directly to the response, so no template or redirect
		// follows.
		return new NoResponse();
	}

	@Path("/schedule/edit-notes")
	@POST
	public Object updateEditNotes(Location location, String notes, HttpServletRequest request, User user) {
		if (!request.isUserInRole("residents")) {
			return new Show("/resident-login");
		}
		Building b = dataService.getBuilding(user.getId());
		// Markup outside Jsoup's basic whitelist is stripped before saving. For example,
		// "<b>hi</b><img src=x>" is stored as "<b>hi</b>".
		notes = Jsoup.clean(notes, Whitelist.basic());
		b.setSpecialInstructions(notes);
		return new Show("/schedule");
	}

	@Path("/resident-login")
	@GET
	@Wrap("app_page")
	@Template
	public Object getResidentLoginForm(Location location) {
		return "resident-login";
	}

	@Path("/resident-login")
	@POST
	@Wrap("app_page")
	@Template
	public Object residentLogin(Location location, String sanitationAccount, String password, RequestMessages messages) {
		// Every failure path uses the same generic message, so it does not reveal whether the
		// account exists.
		if (StringUtils.isBlank(sanitationAccount)) {
			messages.getErrorMessages().add("An account with that number and password could not be found.");
			return "resident-login";
		}
		// an account name without digits is a regular staff login
		if (getDigitCount(sanitationAccount) == 0) {
			return loginHandle.loginPost(location, messages, null, sanitationAccount, password);
		}
		Building building = null;
		// The trimmed value is first matched against supplementary logins.
		List<Building> buildings = dataService.getBuildingsBySupplementaryLogin(sanitationAccount.trim());
		// if there's more than one then despite matching the password we do not know which to use 
		if (buildings.size() != 1) {
			// As a fallback, the first building on the sanitation account with a blank
			// supplementary login is chosen. If the account has two buildings and only one has a
			// supplementary login, the other is used. If every building has one, building stays
			// null and the login fails.
			buildings = dataService.getBuildingsBySanitationAccount(sanitationAccount.trim());
			for (Building b : buildings) {
				if (StringUtils.isBlank(b.getSupplementaryLogin())) {
					building = b;
					break;
				}
			}
		} else {
			building = buildings.get(0);
		}
		// The password is trimmed and compared without regard to case, and a null password always
		// fails.
		if ((building != null) && password != null && password.trim().equalsIgnoreCase(building.getPassword())) {
			Location sessionLocation = (Location) location.get("sessionLocation");
			// Storing the BuildingUser under currentUserObject in the session location is what
			// logs the resident in.
			sessionLocation.put("currentUserObject", new BuildingUser(building));
			dataService.addApptLog(location,
					"Login for " + sanitationAccount + ", building " + building.getId());
			return new Show("/schedule");
		}
		// The account number is echoed back so the form can be refilled.
		location.put("sanitationAccount", sanitationAccount);
		messages.getErrorMessages().add("An account with that number and password could not be found.");
		return "resident-login";
	}

	/**
	 * Counts the digit characters, for example 3 for "AB12-3".
	 */
	protected int getDigitCount(String s) {
		int count = 0;
		for (char c : s.toCharArray()) {
			if (Character.isDigit(c)) {
				count++;
			}
		}
		return count;
	}
	
	@Path("/resident-logout")
	@GET
	@Wrap("app_page")
	@Template
	public Object residentLogout(Location location, User user, RequestMessages messages) {
		// With no user, there is no reservation lookup and no appointment reminder.
		ReservedTime rt = user == null ? null : dataService.findNextReservationForBuilding(Integer.parseInt(user.getId()));
		if (rt != null) {
			location.put("nextAppt", rt);
		}
		StringBuilder sb = new StringBuilder("You have logged out. ");
		// A formatting failure drops only the appointment sentence; the logout still completes.
		try {
			if (rt != null) {
				sb.append("You have an inspection appointment scheduled for " + USDateTime.format(rt.getPeriodStart()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append(" Thank you for participating in this program.");
		messages.getSuccessMessages().add(sb.toString());
		Location sessionLocation = (Location) location.get("sessionLocation");
		// Clearing currentUserObject ends the resident session.
		sessionLocation.put("currentUserObject", null);
		// Messages are persisted so they survive the redirect to the logout message page.
		messages.persistMessages();
		return new Show("/resident-logout-msg");
	}

	@Path("/resident-logout-msg")
	@GET
	@Wrap("app_page")
	@Template
	public Object residentLogoutMsg(Location location, User user, RequestMessages messages) {
		return "resident-logout";
	}

	@Path("/schedule-inspection/schedule")
	@GET
	@Wrap("app_page")
	@Template
	@RolesAllowed("residents")
	public Object getScheduleInspectionFormResident(Location location, String start, String end, User user, RequestMessages messages) {
		Integer id = Integer.parseInt(user.getId());
		
		try {
			Building b = dataService.getBuilding(id);
			// The building is marked as resident-scheduled, and a failure here does not stop the
			// reservation.
			b.setUserSchedule(true);
		}
		catch(Exception e) {}
		
		// Residents never search all sectors.
		ReservedTime rt = reserveIt(id, start, end, false, location);
		if(rt == null) {
			addCantReserveMessages(messages);
			return new Show("/schedule-inspection");
		}
		return new Show("/schedule");
	}

	@Path("/schedule-inspection/{id:\\d+}/schedule")
	@GET
	@Wrap("app_page")
	@Template
	@RolesAllowed({ "administrators", "staff", "city" })
	public Object getScheduleInspectionForm(Location location, Integer id, String start, String end, User user,
			boolean allSectors, RequestMessages messages) {
		
		try {
			Building b = dataService.getBuilding(id);
			b.setStaffSchedule(true);
		}
		catch(Exception e) {}
		
		ReservedTime rt = reserveIt(id, start, end, allSectors, location);
		if(rt == null) {
			addCantReserveMessages(messages);
			return new Show("/schedule-inspection/" + id);
		}

		// The success message is persisted so it shows after the redirect to the building page.
		messages.getSuccessMessages().add("An appointment has been scheduled for " + ReservedTimeStartDate.convert(rt));
		messages.persistMessages();
		return new Show("/building/" + id);
	}
	
	@Path("/js/configuration.js")
	@GET
	public Object getInspectionConfig(HttpServletResponse response) {
		// The body is the stored configuration script, which by default assigns
		// window.inspectConfig.
		response.setContentType("text/javascript");
		return dataService.getConfiguration().getInspectionConfiguration();
	}
	
	protected void addCantReserveMessages(RequestMessages messages) {
		messages.getErrorMessages().add("Looks like somebody snuck in and got that time slot before you did. Please choose another.");
		// Messages are persisted because each caller redirects right after this.
		messages.persistMessages();
	}

	// reserves the new slot and drops the building's previous reservation once that succeeded
	protected ReservedTime reserveIt(Integer id, String start, String end, boolean allSectors, Location location) {
		// start and end are epoch milliseconds as strings, and a non-numeric value throws
		// NumberFormatException.
		Date s = new Date(Long.parseLong(start));
		Date e = new Date(Long.parseLong(end));

		// The old reservation is captured before booking, since afterwards the next-reservation
		// lookup could return the new slot.
		ReservedTime rt = dataService.findNextReservationForBuilding(id);
		ReservedTime rtNew = dataService.reserveTimeForBuilding(id, s, e, allSectors);

		if (rtNew != null) {
			dataService.addApptLog(location, "Appointment scheduled for " + id + " at " + rtNew.getPeriodStart());
		}

		// The old appointment is deleted only after a successful new booking, so a failed attempt
		// leaves it in place.
		if (rt != null && rtNew != null) {
			basicReservationService.deleteReservation(rt);
		}

		// A null result means the slot could not be reserved, and both callers then show the
		// cannot-reserve message.
		return rtNew;
	}
}
