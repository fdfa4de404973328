/*
 * Staff and administrator web handlers for viewing, editing and deleting inspections and for
 * viewing a building. Each GET handler puts the entity, and usually its owning building, on the
 * Location and returns a template path, while the POST handlers return Show redirects. Editing
 * binds a fixed list of request parameters onto the Inspection, then writes up to two photos and
 * two videos into the inspectionImages sink and appends their cleansed names to the inspection's
 * picture and video lists. populateOptions builds the select lists that the view and edit
 * templates read.
 */
package com.ei.inspect.handles;

import com.ei.inspect.data.Building;
import com.ei.inspect.data.Inspection;
import com.ei.inspect.data.InspectionResult;
import com.ei.inspect.data.PlumbingStatus;
import com.ei.inspect.services.DataService;
import com.ei.inspect.services.Util;
import com.ei.inspect.wobs.ListOption;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.assumptions.oak.ParmManipulator;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.composites.db.Db;
import com.velvetia.webhandle.files.StreamableResourceSink;
import com.velvetia.webhandle.output.Show;
import com.velvetia.webhandle.output.Template;
import com.velvetia.webhandle.output.Wrap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.RolesAllowed;
import javax.persistence.EntityManager;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang.StringUtils;

/**
 * The role restriction covers every handler in the class.
 */
@RolesAllowed({ "administrators", "staff" })
public class InspectionHandle {

	@Resource
	protected DataService dataService;
	
	@Resource
	protected EntityManager entityManager;
	
	// Photos and videos are both written here, keyed by the cleansed file name.
	@Resource
	protected StreamableResourceSink inspectionImages;
	
	@Path("/inspection/{id:\\d+}")
	@GET
	@Wrap("app_page")
	@Template
	public Object showInspection(Location location, @Db("id") Inspection inspection) {
		// The view template needs the same option lists as the edit form in order to label the
		// stored values.
		populateOptions(location);
		location.add(inspection);
		// The building is looked up through dataService rather than read from the inspection
		// itself.
		location.put("building", dataService.getBuildingForInspection(inspection));
		return "mgmt/inspection/view";
	}
	
	@Path("/building/{id:\\d+}")
	@GET
	@Wrap("app_page")
	@Template
	public Object showBuilding(Location location, @Db("id") Building building) {
		location.add(building);
		// The upcoming appointment is found by building id for display on the building page.
		location.put("nextAppt", dataService.findNextReservationForBuilding(building.getId()));
		return "mgmt/building/view";
	}
	
	@Path("/inspection/{id:\\d+}/delete")
	@GET
	@Wrap("app_page")
	@Template
	public Object deleteInspectionConfirm(Location location, @Db("id") Inspection inspection) {
		location.add(inspection);
		location.put("building", dataService.getBuildingForInspection(inspection));
		return "mgmt/inspection/confirm-delete";
	}
	
	@Path("/inspection/{id:\\d+}/delete")
	@POST
	@Wrap("app_page")
	@Template
	public Object deleteInspection(Location location, @Db("id") Inspection inspection, String confirmation, RequestMessages messages) {
		// The typed word must be "apple", ignoring case. Because equalsIgnoreCase is called on the
		// literal, a null confirmation simply fails.
		if("apple".equalsIgnoreCase(confirmation)) {
			Building building = dataService.getBuildingForInspection(inspection);
			// The inspection is removed from the building's collection before the entity itself is
			// removed, so the building's in-memory list matches what is deleted.
			building.getInspections().remove(inspection);
			entityManager.remove(inspection);
			// The redirect uses the building that was looked up before the removal.
			return new Show("/building/" + building.getId());
		}
		
		messages.getErrorMessages().add("It looks like you typed in something other than apple.");
		
		// This re-renders the confirmation page, with the error message added.
		return deleteInspectionConfirm(location, inspection);
	}
	
	@Path("/inspection/{id:\\d+}/edit")
	@GET
	@Wrap("app_page")
	@Template
	public Object editInspectionForm(Location location, @Db("id") Inspection inspection) {
		populateOptions(location);
		location.add(inspection);
		location.put("building", dataService.getBuildingForInspection(inspection));
		return "mgmt/inspection/edit";
	}
	
	@Path("/inspection/{id:\\d+}/edit")
	@POST
	@Wrap("app_page")
	@Template
	public Object editInspection(
			Location location, 
			@Db("id") Inspection inspection, 
			ParmManipulator manip,
			FileItem photo1,
			FileItem photo2,
			FileItem video1,
			FileItem video2
		) throws Exception {
		
		// Only the property names in this array are handed to manip.inject for binding onto the
		// inspection.
		manip.inject(inspection, new String[] {
				"roofDrain",
				"seepageCollection",
				"sump",
				"footingDrain",
				"violationFixByDate",
				"inspectionResult",
				"inspector",
				"comments",
				"lateralInspectionConducted",
				"footingInspectionResult",
				"notDeterminedReason",
				"pipeDiameter",
				"pipeMaterial",
				"cctvStart",
				"cctvStartFromWallDistance",
				"hasRoots",
				"rootLocation",
				"hasDeposits",
				"depositsLocation",
				"hasChipsCracks",
				"chipsCracksLocation",
				"offsetJoints",
				"offsetJointsLocation",
				"hasSagsDeflections",
				"sagsDeflectionsLocation",
				"hasSuspectFoundationDrainsTaps",
				"suspectFoundationDrainsTaps" });
		
		// addPhoto and addVideo skip any upload that is absent or empty, so any of the four file
		// fields may be left blank.
		addPhoto(inspection, photo1);
		addPhoto(inspection, photo2);
		
		addVideo(inspection, video1);
		addVideo(inspection, video2);
		
		return new Show("/inspection/" + inspection.getId());
	}
	
	// The upload is written to the sink first, and then its name is appended to the inspection's
	// picture list. Uploading the same file name twice adds the name to the list twice.
	protected void addPhoto(Inspection inspection, FileItem photo) throws IOException {
		// A size of 0 covers a file field that was submitted without a chosen file.
		if(photo != null && photo.getSize() > 0) {
			String name = photo.getName();
			name = cleanseName(name);
			
			inspectionImages.write(name, photo.getInputStream());
			List<String> pictures = inspection.getPictures();
			pictures.add(name);
			
			inspection.setPictures(pictures);
		}
	}

	// This works the same way as addPhoto, but it appends to the video list and falls back to an
	// mp4 name.
	protected void addVideo(Inspection inspection, FileItem video) throws IOException {
		if(video != null && video.getSize() > 0) {
			String name = video.getName();
			name = cleanseName(name, "mp4");
			
			inspectionImages.write(name, video.getInputStream());
			List<String> videos = inspection.getVideos();
			videos.add(name);
			
			inspection.setVideos(videos);
		}
	}
	
	// Blank photo names fall back to a jpg extension.
	protected String cleanseName(String name) {
		return cleanseName(name, "jpg");
	}
	
	// strips any client-side directory path from an uploaded file name
	protected String cleanseName(String name, String defaultExtension) {
		// A blank name becomes the current millisecond timestamp plus the default extension. A
		// non-blank name keeps its own extension, or none.
		if(StringUtils.isBlank(name)) {
			return System.currentTimeMillis() + "." + defaultExtension;
		}
		
		// Backslashes are normalised so that Windows-style paths split the same way. For example,
		// "C:\pics\a.jpg" becomes "C:/pics/a.jpg" and ends as "a.jpg".
		name = name.replace('\\', '/');
		
		if(name.contains("/")) {
			String[] parts = name.split("/");
			// The last path segment is kept. String.split drops trailing empty strings, so "dir/"
			// yields "dir".
			name = parts[parts.length - 1];
		}
		
		return name;
	}
	
	// Four plumbing select lists and one result list are built. List order is the display order;
	// the sump list alone adds FLEXHOSE and NO_PUMP, and the footing drain list starts with
	// UNDETERMINED.
	protected void populateOptions(Location location) {
		List<ListOption> l = new ArrayList<>();
		l.add(createListOption("roofDrain", PlumbingStatus.PROPER));
		l.add(createListOption("roofDrain", PlumbingStatus.IMPROPER));
		l.add(createListOption("roofDrain", PlumbingStatus.UNDETERMINED));
		l.add(createListOption("roofDrain", PlumbingStatus.DNE));
		location.put("roofDrainOptions", l);
		
		l = new ArrayList<>();
		l.add(createListOption("seepageCollection", PlumbingStatus.PROPER));
		l.add(createListOption("seepageCollection", PlumbingStatus.IMPROPER));
		l.add(createListOption("seepageCollection", PlumbingStatus.UNDETERMINED));
		l.add(createListOption("seepageCollection", PlumbingStatus.DNE));
		location.put("seepageCollectionOptions", l);
		
		l = new ArrayList<>();
		l.add(createListOption("sump", PlumbingStatus.PROPER));
		l.add(createListOption("sump", PlumbingStatus.IMPROPER));
		l.add(createListOption("sump", PlumbingStatus.FLEXHOSE));
		l.add(createListOption("sump", PlumbingStatus.UNDETERMINED));
		l.add(createListOption("sump", PlumbingStatus.NO_PUMP));
		l.add(createListOption("sump", PlumbingStatus.DNE));
		location.put("sumpOptions", l);
		
		l = new ArrayList<>();
		l.add(createListOption("footingDrain", PlumbingStatus.UNDETERMINED));
		l.add(createListOption("footingDrain", PlumbingStatus.DNE));
		l.add(createListOption("footingDrain", PlumbingStatus.PROPER));
		l.add(createListOption("footingDrain", PlumbingStatus.IMPROPER));

		location.put("footingDrainOptions", l);
		

		l = new ArrayList<>();
		// Result options use the enum name as the value but fixed literal labels, rather than
		// labels resolved through Util.
		l.add(new ListOption("inspectionResult", InspectionResult.UNINSPECTED.toString(), "uninspected"));
		l.add(new ListOption("inspectionResult", InspectionResult.PASS.toString(), "pass"));
		l.add(new ListOption("inspectionResult", InspectionResult.FAIL.toString(), "fail"));
		l.add(new ListOption("inspectionResult", InspectionResult.FOLLOWUP.toString(), "follow-up"));
		l.add(new ListOption("inspectionResult", InspectionResult.FOLLOWUPSUMP.toString(), "follow-up sump"));
		l.add(new ListOption("inspectionResult", InspectionResult.FOLLOWUPLATERAL.toString(), "follow-up lateral"));

		location.put("inspectionResultOptions", l);
	}
	
	// The value is the enum's toString, and the label comes from Util.resolveQuestionStatus for
	// the given member.
	protected ListOption createListOption(String member, PlumbingStatus status) {
		return new ListOption(member, status.toString(), Util.resolveQuestionStatus(member, status));
	}
}
