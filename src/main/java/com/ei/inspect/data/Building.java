/*
 * Persists one building in the inspection program: its account login, sector and type, location
 * and owner addresses, owner and resident contacts, site details and free-text notes, along with
 * its inspections. Addresses, contacts and inspections are saved, merged and removed together with
 * the building through cascade ALL. getOrderedInspections sorts a copy of the inspection list in
 * memory, and getLastInspection takes the last entry of that copy, so both give the same order
 * whether or not the list came from the database. getLogin picks which of the two account strings
 * a resident signs in with.
 */
package com.ei.inspect.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang.StringUtils;

@Entity
public class Building {
	/**
	 * Filled in by the database's identity column on insert, so it stays null until the building
	 * is first persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;
	
	protected String sanitationAccount;
	protected String supplementaryLogin;
	protected String password;
	
	/**
	 * Enums are stored by constant name, so renaming a constant breaks rows already saved, while
	 * reordering constants does not.
	 */
	@Enumerated(EnumType.STRING)
	protected Sector sector;
	@Enumerated(EnumType.STRING)
	protected BuildingType buildingType;
	/**
	 * New buildings start in the program unless something sets NO.
	 */
	@Enumerated(EnumType.STRING)
	protected YesNo includeInInspectionProgram = YesNo.YES;
	protected String mailingType;
	
	/**
	 * Cascade ALL on a many-to-one means that persisting, merging or removing the building does
	 * the same to this Address row.
	 */
	@ManyToOne(cascade = CascadeType.ALL)
	protected Address buildingLocation;
	@ManyToOne(cascade = CascadeType.ALL)
	protected Address ownerAddress;
	@ManyToOne(cascade = CascadeType.ALL)
	protected ContactInfo ownerContact;
	@ManyToOne(cascade = CascadeType.ALL)
	protected ContactInfo residentContact;
	
	// kept in a Building_Inspection join table, first inspection first
	@OneToMany(cascade = CascadeType.ALL)
	@OrderBy("inspectionDate")
	protected List<Inspection> inspections = new ArrayList<Inspection>();
	
	/**
	 * DATE keeps only the calendar day, so any time of day set here is dropped on save.
	 */
	@Temporal(TemporalType.DATE)
	protected Date constructed;
	/**
	 * A Boolean wrapper, so it can stay null when never set, unlike the primitive schedule flags.
	 */
	protected Boolean basement;
	@Enumerated(EnumType.STRING)
	protected YesNo exteriorGradeTowardsBuilding;
	/**
	 * Lob lets the long free-text fields exceed a normal string column.
	 */
	@Lob
	protected String backupHistory;
	
	@Lob
	protected String inspectorNotes;
	@Lob
	protected String specialInstructions;
	
	/** whether the resident or the staff booked the appointment */
	protected boolean userSchedule;
	protected boolean staffSchedule;
	
	/**
	 * the id the resident logs in with: the supplementary login when one was assigned
	 * because the sanitation account is shared, else the sanitation account
	 */
	public String getLogin() {
		// isNotBlank treats a login of only spaces as absent, so " " falls back to the sanitation
		// account.
		if(StringUtils.isNotBlank(supplementaryLogin)) {
			return supplementaryLogin;
		}
		return sanitationAccount;
	}
	
	/**
	 * Sorts a copy by inspection date, with undated ones first. This order also holds for
	 * inspections added in memory that the database's OrderBy never saw, and changing the returned
	 * list leaves the building untouched. Example: dates none, March, January give none, January,
	 * March.
	 */
	public List<Inspection> getOrderedInspections() {
		List<Inspection> ordered = new ArrayList<Inspection>(inspections);
		ordered.sort(Comparator.comparing(Inspection::getInspectionDate, Comparator.nullsFirst(Comparator.<Date>naturalOrder())));
		return ordered;
	}
	
	public Inspection getLastInspection() {
		List<Inspection> ordered = getOrderedInspections();
		// Gives null when there are no inspections. The sort is stable, so among equal dates the
		// one later in the stored list wins, and an undated inspection comes last only when all
		// are undated.
		return ordered.isEmpty() ? null : ordered.get(ordered.size() - 1);
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getSanitationAccount() {
		return sanitationAccount;
	}
	public void setSanitationAccount(String sanitationAccount) {
		this.sanitationAccount = sanitationAccount;
	}
	public String getSupplementaryLogin() {
		return supplementaryLogin;
	}
	public void setSupplementaryLogin(String supplementaryLogin) {
		this.supplementaryLogin = supplementaryLogin;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Sector getSector() {
		return sector;
	}
	public void setSector(Sector sector) {
		this.sector = sector;
	}
	public BuildingType getBuildingType() {
		return buildingType;
	}
	public void setBuildingType(BuildingType buildingType) {
		this.buildingType = buildingType;
	}
	public YesNo getIncludeInInspectionProgram() {
		return includeInInspectionProgram;
	}
	public void setIncludeInInspectionProgram(YesNo includeInInspectionProgram) {
		this.includeInInspectionProgram = includeInInspectionProgram;
	}
	public String getMailingType() {
		return mailingType;
	}
	public Address getBuildingLocation() {
		return buildingLocation;
	}
	public void setBuildingLocation(Address buildingLocation) {
		this.buildingLocation = buildingLocation;
	}
	public Address getOwnerAddress() {
		return ownerAddress;
	}
	public void setOwnerAddress(Address ownerAddress) {
		this.ownerAddress = ownerAddress;
	}
	public ContactInfo getOwnerContact() {
		return ownerContact;
	}
	public void setOwnerContact(ContactInfo ownerContact) {
		this.ownerContact = ownerContact;
	}
	public ContactInfo getResidentContact() {
		return residentContact;
	}
	public void setResidentContact(ContactInfo residentContact) {
		this.residentContact = residentContact;
	}
	/**
	 * The live list, not a copy, so adding to it is what gets saved with the building.
	 */
	public List<Inspection> getInspections() {
		return inspections;
	}
	public Date getConstructed() {
		return constructed;
	}
	public void setConstructed(Date constructed) {
		this.constructed = constructed;
	}
	public Boolean getBasement() {
		return basement;
	}
	public void setBasement(Boolean basement) {
		this.basement = basement;
	}
	public YesNo getExteriorGradeTowardsBuilding() {
		return exteriorGradeTowardsBuilding;
	}
	public void setExteriorGradeTowardsBuilding(YesNo exteriorGradeTowardsBuilding) {
		this.exteriorGradeTowardsBuilding = exteriorGradeTowardsBuilding;
	}
	public String getBackupHistory() {
		return backupHistory;
	}
	public void setBackupHistory(String backupHistory) {
		this.backupHistory = backupHistory;
	}
	public String getInspectorNotes() {
		return inspectorNotes;
	}
	public void setInspectorNotes(String inspectorNotes) {
		this.inspectorNotes = inspectorNotes;
	}
	public String getSpecialInstructions() {
		return specialInstructions;
	}
	public void setSpecialInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
	}
	public boolean getUserSchedule() {
		return userSchedule;
	}
	public void setUserSchedule(boolean userSchedule) {
		this.userSchedule = userSchedule;
	}
	public boolean getStaffSchedule() {
		return staffSchedule;
	}
	public void setStaffSchedule(boolean staffSchedule) {
		this.staffSchedule = staffSchedule;
	}
}
