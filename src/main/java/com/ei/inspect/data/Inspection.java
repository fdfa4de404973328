/*
 * Persists one visit to a building: when and by whom it was done, its result and fix-by date, the
 * status of four drain and sump questions, and the lateral pipe and camera findings. It also holds
 * strings for the diagram and the two signatures, plus ordered lists of pictures and videos.
 * Besides its own id it carries clientId and buildingId, the latter transient and so null on any
 * inspection loaded from the database. Building keeps these in its inspection list and orders them
 * by inspectionDate.
 */
package com.ei.inspect.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OrderColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
public class Inspection {
	/**
	 * Filled in by the database's identity column on insert, so it is null until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;
	/** the id the tablet gave this inspection before it was synced */
	protected Integer clientId;
	/** set only while syncing with the tablet */
	@Transient
	protected Integer buildingId;
	
	/**
	 * TIMESTAMP keeps the time of day, which lets Building order several inspections made on one
	 * day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	protected Date inspectionDate;
	/**
	 * Plain text, not a reference to another entity.
	 */
	protected String inspector;
	@Enumerated(EnumType.STRING)
	protected InspectionResult inspectionResult;
	/**
	 * DATE only, so the time of day is dropped when saved.
	 */
	@Temporal(TemporalType.DATE)
	protected Date violationFixByDate;
	@Lob
	protected String comments;
	
	/**
	 * This field and the next three are named as the member strings that
	 * Util.resolveQuestionStatus tells apart: roofDrain, seepageCollection, sump and footingDrain.
	 */
	@Enumerated(EnumType.STRING)
	protected PlumbingStatus roofDrain;
	@Enumerated(EnumType.STRING)
	protected PlumbingStatus seepageCollection;
	@Enumerated(EnumType.STRING)
	protected PlumbingStatus sump;
	@Enumerated(EnumType.STRING)
	protected PlumbingStatus footingDrain;
	
	/**
	 * The wrapper Booleans here and below can be null, which is distinct from false, for a
	 * question left unanswered.
	 */
	protected Boolean lateralInspectionConducted;
	@Enumerated(EnumType.STRING)
	protected FootingInspectionResult footingInspectionResult;
	protected String notDeterminedReason;
	/**
	 * Kept as free text, so no unit or number check applies.
	 */
	protected String pipeDiameter;
	@Enumerated(EnumType.STRING)
	protected PipeMaterial pipeMaterial;
	/**
	 * Both camera start values are free text, with no unit attached.
	 */
	protected String cctvStart;
	protected String cctvStartFromWallDistance;
	/**
	 * Each has-flag is paired with a location string below it. Nothing here keeps the two
	 * consistent, so a location may be kept while its flag is false or null.
	 */
	protected Boolean hasRoots;
	protected String rootLocation;
	protected Boolean hasDeposits;
	protected String depositsLocation;
	protected Boolean hasChipsCracks;
	protected String chipsCracksLocation;
	protected Boolean offsetJoints;
	protected String offsetJointsLocation;
	protected Boolean hasSagsDeflections;
	protected String sagsDeflectionsLocation;
	/**
	 * In this flag-and-text pair, the text field is the one without a Location suffix.
	 */
	protected Boolean hasSuspectFoundationDrainsTaps;
	protected String suspectFoundationDrainsTaps;
	
	protected String diagram;
	protected String inspectorSignature;
	protected String residentSignature;
	/**
	 * An element collection lives in its own table, and OrderColumn adds a position column so the
	 * list comes back in the order it was saved.
	 */
	@ElementCollection
	@OrderColumn
	protected List<String> pictures = new ArrayList<String>();
	@ElementCollection
	@OrderColumn
	protected List<String> videos = new ArrayList<String>();
	
	/**
	 * Returns the same live list as getPictures, not a copy.
	 */
	public List<String> getPictureNames() {
		return pictures;
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getClientId() {
		return clientId;
	}
	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}
	/**
	 * Transient, so null on any inspection read back from the database.
	 */
	public Integer getBuildingId() {
		return buildingId;
	}
	public void setBuildingId(Integer buildingId) {
		this.buildingId = buildingId;
	}
	/**
	 * May be null; Building.getOrderedInspections puts undated inspections first.
	 */
	public Date getInspectionDate() {
		return inspectionDate;
	}
	public void setInspectionDate(Date inspectionDate) {
		this.inspectionDate = inspectionDate;
	}
	public String getInspector() {
		return inspector;
	}
	public void setInspector(String inspector) {
		this.inspector = inspector;
	}
	public InspectionResult getInspectionResult() {
		return inspectionResult;
	}
	public void setInspectionResult(InspectionResult inspectionResult) {
		this.inspectionResult = inspectionResult;
	}
	public Date getViolationFixByDate() {
		return violationFixByDate;
	}
	public void setViolationFixByDate(Date violationFixByDate) {
		this.violationFixByDate = violationFixByDate;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public PlumbingStatus getRoofDrain() {
		return roofDrain;
	}
	public void setRoofDrain(PlumbingStatus roofDrain) {
		this.roofDrain = roofDrain;
	}
	public PlumbingStatus getSeepageCollection() {
		return seepageCollection;
	}
	public void setSeepageCollection(PlumbingStatus seepageCollection) {
		this.seepageCollection = seepageCollection;
	}
	public PlumbingStatus getSump() {
		return sump;
	}
	public void setSump(PlumbingStatus sump) {
		this.sump = sump;
	}
	public PlumbingStatus getFootingDrain() {
		return footingDrain;
	}
	public void setFootingDrain(PlumbingStatus footingDrain) {
		this.footingDrain = footingDrain;
	}
	public Boolean getLateralInspectionConducted() {
		return lateralInspectionConducted;
	}
	public void setLateralInspectionConducted(Boolean lateralInspectionConducted) {
		this.lateralInspectionConducted = lateralInspectionConducted;
	}
	public FootingInspectionResult getFootingInspectionResult() {
		return footingInspectionResult;
	}
	public void setFootingInspectionResult(FootingInspectionResult footingInspectionResult) {
		this.footingInspectionResult = footingInspectionResult;
	}
	public String getNotDeterminedReason() {
		return notDeterminedReason;
	}
	public void setNotDeterminedReason(String notDeterminedReason) {
		this.notDeterminedReason = notDeterminedReason;
	}
	public String getPipeDiameter() {
		return pipeDiameter;
	}
	public void setPipeDiameter(String pipeDiameter) {
		this.pipeDiameter = pipeDiameter;
	}
	public PipeMaterial getPipeMaterial() {
		return pipeMaterial;
	}
	public void setPipeMaterial(PipeMaterial pipeMaterial) {
		this.pipeMaterial = pipeMaterial;
	}
	public String getCctvStart() {
		return cctvStart;
	}
	public void setCctvStart(String cctvStart) {
		this.cctvStart = cctvStart;
	}
	public String getCctvStartFromWallDistance() {
		return cctvStartFromWallDistance;
	}
	public void setCctvStartFromWallDistance(String cctvStartFromWallDistance) {
		this.cctvStartFromWallDistance = cctvStartFromWallDistance;
	}
	public Boolean getHasRoots() {
		return hasRoots;
	}
	public void setHasRoots(Boolean hasRoots) {
		this.hasRoots = hasRoots;
	}
	public String getRootLocation() {
		return rootLocation;
	}
	public void setRootLocation(String rootLocation) {
		this.rootLocation = rootLocation;
	}
	public Boolean getHasDeposits() {
		return hasDeposits;
	}
	public void setHasDeposits(Boolean hasDeposits) {
		this.hasDeposits = hasDeposits;
	}
	public String getDepositsLocation() {
		return depositsLocation;
	}
	public void setDepositsLocation(String depositsLocation) {
		this.depositsLocation = depositsLocation;
	}
	public Boolean getHasChipsCracks() {
		return hasChipsCracks;
	}
	public void setHasChipsCracks(Boolean hasChipsCracks) {
		this.hasChipsCracks = hasChipsCracks;
	}
	public String getChipsCracksLocation() {
		return chipsCracksLocation;
	}
	public void setChipsCracksLocation(String chipsCracksLocation) {
		this.chipsCracksLocation = chipsCracksLocation;
	}
	public Boolean getOffsetJoints() {
		return offsetJoints;
	}
	public void setOffsetJoints(Boolean offsetJoints) {
		this.offsetJoints = offsetJoints;
	}
	public String getOffsetJointsLocation() {
		return offsetJointsLocation;
	}
	public void setOffsetJointsLocation(String offsetJointsLocation) {
		this.offsetJointsLocation = offsetJointsLocation;
	}
	public Boolean getHasSagsDeflections() {
		return hasSagsDeflections;
	}
	public void setHasSagsDeflections(Boolean hasSagsDeflections) {
		this.hasSagsDeflections = hasSagsDeflections;
	}
	public String getSagsDeflectionsLocation() {
		return sagsDeflectionsLocation;
	}
	public void setSagsDeflectionsLocation(String sagsDeflectionsLocation) {
		this.sagsDeflectionsLocation = sagsDeflectionsLocation;
	}
	public Boolean getHasSuspectFoundationDrainsTaps() {
		return hasSuspectFoundationDrainsTaps;
	}
	public void setHasSuspectFoundationDrainsTaps(Boolean hasSuspectFoundationDrainsTaps) {
		this.hasSuspectFoundationDrainsTaps = hasSuspectFoundationDrainsTaps;
	}
	public String getSuspectFoundationDrainsTaps() {
		return suspectFoundationDrainsTaps;
	}
	public void setSuspectFoundationDrainsTaps(String suspectFoundationDrainsTaps) {
		this.suspectFoundationDrainsTaps = suspectFoundationDrainsTaps;
	}
	public String getDiagram() {
		return diagram;
	}
	public String getInspectorSignature() {
		return inspectorSignature;
	}
	public String getResidentSignature() {
		return residentSignature;
	}
	public List<String> getPictures() {
		return pictures;
	}
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
	public List<String> getVideos() {
		return videos;
	}
	public void setVideos(List<String> videos) {
		this.videos = videos;
	}
}
