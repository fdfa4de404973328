/*
 * Data-access layer for a building inspection program, run through a JPA EntityManager. It loads,
 * searches and updates buildings, inspections, addresses and contacts, and keeps one configuration
 * row. It finds open inspection slots and books them through BasicReservationService, linking each
 * ReservedTime to a building by its foreignId. It builds display and image lists from booked
 * reservations and shells out to an image converter to shrink inspection pictures. Most scheduling
 * methods use getConfiguration, findSectorIndex and getInspectionMinutes, which together choose
 * slot length and sector padding before any slot is generated or booked.
 */
package com.ei.inspect.services;

import com.ei.inspect.data.Address;
import com.ei.inspect.data.Building;
import com.ei.inspect.data.BuildingType;
import com.ei.inspect.data.Configuration;
import com.ei.inspect.data.ContactInfo;
import com.ei.inspect.data.Inspection;
import com.ei.inspect.data.InspectionResult;
import com.ei.inspect.data.InspectionScheduleSet;
import com.ei.inspect.data.NoShow;
import com.ei.inspect.data.Sector;
import com.ei.inspect.data.YesNo;
import com.ei.inspect.wobs.InspectionDisplay;
import com.ei.inspect.wobs.ScheduleSetDisplay;
import com.ei.inspect.wobs.TemporaryImage;
import com.ei.reservation.data.ReservedResource;
import com.ei.reservation.data.ReservedTime;
import com.ei.reservation.services.BasicReservationService;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.WebAppLocation;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

@Resource
public class DataService {

	/**
	 * Injected persistence context that every query, find, persist and remove in this class runs
	 * against.
	 */
	@Resource
	protected EntityManager entityManager;
	
	/**
	 * Injected reservation service; each InspectionScheduleSet maps to a ReservedResource through
	 * getResourceByLink with the set id.
	 */
	@Resource
	protected BasicReservationService basicReservationService;
	
	/**
	 * Adapters that give the month and day grouping for displays and the seconds offset from day
	 * start for reserved times.
	 */
	protected MonthDayAdapter<InspectionDisplay> inspectionDisplayAdapter = new InspectionDisplayMonthDay();
	protected MonthDayAdapter<ReservedTime> reservedTimeAdapter = new ReservedTimeMonthDay();
	
	/**
	 * Relative file name, resolved under the web app's root directory on disk by addApptLog.
	 */
	protected String logLocation = "appts.log";

	
	public void save(NoShow noshow) {
		entityManager.persist(noshow);
	}
	
	/**
	 * Appends one line, the current Date's toString, a space and the message, to the log file in
	 * append mode. An IOException is printed and not rethrown, so logging never stops the caller.
	 */
	public void addApptLog(Location l, String message) {
		WebAppLocation wal = new WebAppLocation(l);
		String appDir = wal.getAppRootLocationOnDisk();
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(new File(appDir, logLocation), true));
			writer.append(new Date().toString() + " " + message + "\n");
			writer.close();
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Loads the stored Address by the incoming object's id and copies only city, state, both
	 * street lines and zip onto it. The record must already exist, or the null result of find is
	 * dereferenced. The managed entity is returned, not the argument.
	 */
	public Address updateAddress(Address o) {
		Address a = entityManager.find(Address.class, o.getId());
		
		a.setCity(o.getCity());
		a.setState(o.getState());
		a.setStreet1(o.getStreet1());
		a.setStreet2(o.getStreet2());
		a.setZip(o.getZip());
		
		return a;
	}
	
	/**
	 * Same copy-onto-managed pattern as updateAddress, limited to email, first name, last name and
	 * phone.
	 */
	public ContactInfo updateContactInfo(ContactInfo o) {
		ContactInfo a = entityManager.find(ContactInfo.class, o.getId());
		
		a.setEmail(o.getEmail());
		a.setFirstName(o.getFirstName());
		a.setLastName(o.getLastName());
		a.setPhone(o.getPhone());

		return a;
	}
	
	/**
	 * Copies only the five listed fields; every other Building field keeps its stored value.
	 */
	public Building updateBuilding(Building o) {
		Building a = entityManager.find(Building.class, o.getId());

		a.setBackupHistory(o.getBackupHistory());
		a.setBasement(o.getBasement());
		a.setConstructed(o.getConstructed());
		a.setExteriorGradeTowardsBuilding(o.getExteriorGradeTowardsBuilding());
		a.setInspectorNotes(o.getInspectorNotes());
		
		return a;
	}
	
	/**
	 * Stores the incoming inspection as a new row: its current id is kept as clientId, the id is
	 * cleared so persist assigns a fresh one, and the inspection is then added to the building
	 * found by getBuildingId. Calling it twice with the same object data creates two inspections.
	 */
	public Inspection updateInspection(Inspection o) {
		Building b = entityManager.find(Building.class, o.getBuildingId());
		
		o.setClientId(o.getId());
		o.setId(null);
		entityManager.persist(o);
		b.getInspections().add(o);
		entityManager.merge(b);
		
		return o;
	}
	
	/**
	 * Returns the single configuration row with id 1, creating and persisting a default one when
	 * it is absent. Any exception from the lookup is swallowed and treated like a missing row.
	 */
	public Configuration getConfiguration() {
		Configuration conf = null;
		
		try {
			conf = entityManager.find(Configuration.class, 1);
		}
		catch(Exception ex) {}
		
		
		if(conf == null) {
			conf = new Configuration();
			conf.setId(1);
			entityManager.persist(conf);
		}
		
		return conf;
	}
	
	/**
	 * Accepts an Integer id or a numeric String, which is parsed first; a non-numeric String
	 * throws NumberFormatException. Null or an unknown id gives null.
	 */
	public Building getBuilding(Object id) {
		if(id == null) return null;
		if(id instanceof String) {
			id = Integer.parseInt((String)id);
		}
		List<Building> l = entityManager.createQuery("select bld from Building bld where bld.id = :id").setParameter("id", id).getResultList();
		if(l.size() > 0) {
			return l.get(0);
		}
		return null;
	}
	
	public List<Building> getBuildingsNeedingUniqueLogin() {

		// Native SQL: sanitation accounts shared by more than one building that still has no
		// supplementary login. For example, two login-less buildings on one account give a count
		// of 2 and that account is returned.
		@SuppressWarnings("unchecked")
		List<Object[]> acctsResult = entityManager.createNativeQuery("select sanitationAccount, count(sanitationAccount) as dupCount from Building where supplementaryLogin is null group by sanitationAccount having dupCount > 1").getResultList();
		
		List<String> accts = new ArrayList<String>();
		for(Object[] row: acctsResult) {
			accts.add((String)row[0]);
		}
		
		// Returns early so the JPQL below never gets an empty IN list.
		if(accts.size() == 0) {
			return new ArrayList<Building>();
		}
		
		// Returns every building in the inspection program on those shared accounts, including
		// ones that may already have a login; assignUniqueIds skips those.
		return entityManager.createQuery("select b from Building b where b.sanitationAccount in :accts and b.includeInInspectionProgram = :yesno")
				.setParameter("accts", accts).setParameter("yesno", YesNo.YES).getResultList();
	}
	
	/**
	 * Seeds a candidate from epoch seconds modulo 1,000,000, so it lies in 0..999999. Each
	 * building with a blank login gets the first candidate not already used in the database, and
	 * the candidate then moves past it. For example, with base 482100 taken and 482101 free, the
	 * first building gets 482101 and the next search starts at 482102.
	 */
	public void assignUniqueIds(List<Building> buildings) {
		int base = (int)(System.currentTimeMillis() / 1000) % 1000000;
		for(Building b: buildings) {
			if(StringUtils.isBlank(b.getSupplementaryLogin())) {
				while(getBuildingsBySupplementaryLogin(base + "").size() > 0) {
					base++;
				}
				b.setSupplementaryLogin(base++ + "");
			}
		}
	}
	
	public List<Building> getBuildingsBySanitationAccount(String account) {
		return entityManager.createQuery("select bld from Building bld where bld.sanitationAccount = :account")
				.setParameter("account", account).getResultList();
	}
	
	public List<Building> getBuildingsExcludedFromInspectionProgram() {
		return entityManager.createQuery("select bld from Building bld where bld.includeInInspectionProgram = :yesno")
				.setParameter("yesno", YesNo.NO).getResultList();
	}
	
	public List<Building> getBuildingsBySupplementaryLogin(String login) {
		return entityManager.createQuery("select bld from Building bld where bld.supplementaryLogin = :login")
								.setParameter("login", login).getResultList();
	}
	
	public List<Building> getBuildingsByLastName(String name) {
		// The name is wrapped in % wildcards, so any substring of either last name matches.
		return entityManager.createQuery("select bld from Building bld where bld.ownerContact.lastName like :name OR bld.residentContact.lastName like :name")
				.setParameter("name", "%" + name + "%").getResultList();
	}
	
	public List<Building> getBuildingsByName(String name) {
		return entityManager.createQuery("select bld from Building bld where bld.ownerContact.lastName like :name OR bld.residentContact.lastName like :name OR bld.ownerContact.firstName like :name OR bld.residentContact.firstName like :name")
				.setParameter("name", "%" + name + "%").getResultList();
	}
	
	public List<Building> getBuildingsEverFailedOrFollowup() {
		List<InspectionResult> states = new ArrayList<InspectionResult>();
		states.add(InspectionResult.FOLLOWUP);
		states.add(InspectionResult.FAIL);
		return this.getBuildingsEverWithInspectionResult(states);
	}
	
	/**
	 * Two steps: first the ids of buildings having at least one inspection whose result is in the
	 * list, deduplicated by the HashSet since a building can match several inspections; then those
	 * buildings are loaded. An empty id set returns an empty list so the second query never gets
	 * an empty IN list.
	 */
	public List<Building> getBuildingsEverWithInspectionResult(List<InspectionResult> states) {
		Set<Integer> buildingIds = new HashSet(
			entityManager.createQuery("select bld.id from Building bld left join bld.inspections insp "
										+ "where insp.inspectionResult in :buildingStates")
						.setParameter("buildingStates", states)
						.getResultList());

		
		if(buildingIds == null || buildingIds.size() == 0) {
			return new ArrayList<Building>();
		}
		
		return entityManager.createQuery("select bld from Building bld where bld.id in (:ids)")
						.setParameter("ids", buildingIds).getResultList();
	}
	
	public List<Building> getBuildingsEverWithMultipleInspections() {
		return getBuildingsWithInspectionCountGreaterOrEqualTo(2);
	}
	
	/**
	 * Three or more inspections are taken to mean an initial inspection plus at least two
	 * reinspections.
	 */
	public List<Building> getBuildingsEverWithMultipleReinspections() {
		return getBuildingsWithInspectionCountGreaterOrEqualTo(3);
	}
	
	/**
	 * Native SQL counts inspections per building through the Building_Inspection join table and
	 * keeps building ids whose count is at least the argument. For example, count 2 keeps a
	 * building linked to inspections 4 and 7, and drops one linked only to inspection 4. The ids
	 * then load full Building entities.
	 */
	public List<Building> getBuildingsWithInspectionCountGreaterOrEqualTo(int count) {
		@SuppressWarnings("unchecked")
		Set<Integer> buildingIds = new HashSet(entityManager.createNativeQuery("select innerquery.buildingids from ("
											+ "select bi.Building_id as buildingids, count(insp.id) as numinsp from Inspection insp "
											+ "left join Building_Inspection bi on insp.id = bi.inspections_id "
											+ "group by bi.Building_id "
											+ "having numinsp >= :count"
											+ ") innerquery")
											.setParameter("count", count)
											.getResultList());

		if(buildingIds.size() == 0) {
			return new ArrayList<Building>();
		}
		
		return entityManager.createQuery("select bld from Building bld where bld.id in :ids")
				.setParameter("ids", buildingIds).getResultList();
	}
	
	public List<Building> getBuildingsByHouseNumber(String number) {
		// Matches the number anywhere in street1, so "12" also matches "112 Oak" or "5 Elm Apt
		// 12".
		return entityManager.createQuery("select bld from Building bld where bld.buildingLocation.street1 like :number")
				.setParameter("number", "%" + number + "%").getResultList();
	}
	
	public List<Building> getAllBuildings() {
		return entityManager.createQuery("select bld from Building bld order by bld.id").getResultList();
	}
	
	/**
	 * A null bound defaults to ten years before or after now, so passing both null covers a
	 * twenty-year window. Buildings are deduplicated by id through a HashMap; the returned list
	 * follows that map's iteration order rather than the query's ordering.
	 */
	public List<Building> getAllBuildingsWithInspections(Date startDate, Date endDate) {
		Map<Integer, Building> buildings = new HashMap<Integer, Building>();
		Date now = new Date();
		
		if(startDate == null) startDate = DateUtils.addYears(now, -10);
		if(endDate == null) endDate = DateUtils.addYears(now, 10);
		
		
		List<Building> buildingList =  entityManager.createQuery("select distinct bld from Building bld left join bld.inspections insp where "
											+ "insp.inspectionDate >= :startDate and insp.inspectionDate <= :endDate "
											+ " order by bld.id")
													.setParameter("startDate", startDate)
													.setParameter("endDate", endDate)
													.getResultList();
		
		for(Building b: buildingList) {
			buildings.put(b.getId(), b);
		}
		
		return new ArrayList<Building>(buildings.values());
	}

	/**
	 * Picks the configured appointment length for the building type, falling back to the
	 * residential length for any other type. A configured value below 1 becomes 15, so a
	 * commercial length stored as 0 still yields 15 minutes.
	 */
	protected int getInspectionMinutes(Configuration conf, Building building) {
		int minutes = 15; // default
		if(building.getBuildingType() == BuildingType.SINGLE_FAMILY) {
			minutes = conf.getResidentialAppointmentLength();
		}
		else if(building.getBuildingType() == BuildingType.APARTMENT) {
			minutes = conf.getResidentialApartmentAppointmentLength();
		}
		else if(building.getBuildingType() == BuildingType.RESIDENTIAL_RENTAL) {
			minutes = conf.getResidentialRentalAppointmentLength();
		}
		else if(building.getBuildingType() == BuildingType.BUSINESS_RENTAL) {
			minutes = conf.getBusinessRentalAppointmentLength();
		}
		else if(building.getBuildingType() == BuildingType.TAX_FREE) {
			minutes = conf.getTaxFreeAppointmentLength();
		}
		else if(building.getBuildingType() == BuildingType.COMMERCIAL) {
			minutes = conf.getCommercialAppointmentLength();
		}
		else if(building.getBuildingType() == BuildingType.INDUSTRIAL) {
			minutes = conf.getIndustrialAppointmentLength();
		}
		else {
			minutes = conf.getResidentialAppointmentLength();
		}
		
		if(minutes < 1) minutes = 15;
		
		return minutes;
	}
	
	/**
	 * Collects open slots for the building across its sector's schedule sets, or across all sets
	 * when allSectors is true. Each set is searched from a start day up to one year later, with a
	 * slot length of the building's minutes times 60 seconds, so 30 minutes becomes 1800.
	 */
	public List<ReservedTime> getPossibleTimesForBuilding(int id, boolean allSectors) {
		Configuration conf = getConfiguration();
		
		Building building = entityManager.find(Building.class, id);
		int buildingSectorIndex = findSectorIndex(building.getSector());
		List<ReservedTime> results = new ArrayList<ReservedTime>();
		List<InspectionScheduleSet> possibleSets;
		
		if(allSectors) {
			possibleSets = getAllSets();
		}
		else {
			possibleSets = getSetsWithSector(building.getSector());
		}
		
		for(InspectionScheduleSet set: possibleSets) {
			ReservedResource rr = basicReservationService.getResourceByLink(set.getId(), null);
			
	        Calendar c = Calendar.getInstance();
	
	        // Before 15:00 the earliest slot is tomorrow at midnight; from 15:00 on it is the day
	        // after tomorrow. For example, at 14:59 on a Monday the search starts Tuesday 00:00,
	        // and at 15:00 it starts Wednesday 00:00.
	        if(c.get(Calendar.HOUR_OF_DAY) < 15) {
	            c = DateUtils.truncate(c, Calendar.DATE);
	            c.add(Calendar.DATE, 1);
	        }
	        else {
	            c = DateUtils.truncate(c, Calendar.DATE);
	            c.add(Calendar.DATE, 2);
	        }
	
			Calendar end = (Calendar)c.clone();
			
	        end.add(Calendar.YEAR, 1);
	        
	        // The same padding function, built from the configuration and the building's sector
	        // position, is passed for both padding arguments of generateOpenReservations.
	        SectorPaddingFunction padFun = new SectorPaddingFunction(conf, buildingSectorIndex);
	        results.addAll(basicReservationService.generateOpenReservations(rr, c.getTime(), end.getTime(), getInspectionMinutes(conf, building) * 60, padFun, padFun));
		}
		
		// order results
		TreeMap<Date, ReservedTime> ordered = new TreeMap<Date, ReservedTime>();
		// Keyed by start time, so slots from different sets that start at the same moment collapse
		// into one, and the last one added wins.
		for(ReservedTime rt: results) {
			ordered.put(rt.getPeriodStart(), rt);
		}
		
		results.clear();
		results.addAll(ordered.values());
		
		return results;
	}
	
	/**
	 * Books exactly the requested window: a set qualifies only when generateOpenReservations
	 * returns exactly one slot between start and end. Sets for the building's own sector are tried
	 * first. When anySector is true, all sets are tried next, which repeats the sector's own sets.
	 * The booked slot is persisted with the building id as foreignId and the sector's enum
	 * position as foreignType. Null means no set could take it.
	 */
	public ReservedTime reserveTimeForBuilding(int id, Date start, Date end, boolean anySector) {
		Building building = entityManager.find(Building.class, id);
		Configuration conf = getConfiguration();
		int buildingSectorIndex = findSectorIndex(building.getSector());
		
		SectorPaddingFunction padFun = new SectorPaddingFunction(conf, buildingSectorIndex);
		
		for(InspectionScheduleSet set: getSetsWithSector(building.getSector())) {
			ReservedResource rr = basicReservationService.getResourceByLink(set.getId(), null);
	        
	        List<ReservedTime> found = basicReservationService.generateOpenReservations(rr, start, end, getInspectionMinutes(conf, building) * 60, padFun, padFun);
	        if(found.size() == 1) {
	        	ReservedTime rt = found.get(0);
	        	rt.setForeignId(id);
	        	rt.setForeignType(findSectorIndex(building.getSector()));
	        	entityManager.persist(rt);
				return rt;
	        }
		}
		
		if(anySector) {
			for(InspectionScheduleSet set: getAllSets()) {
				ReservedResource rr = basicReservationService.getResourceByLink(set.getId(), null);
		        
		        List<ReservedTime> found = basicReservationService.generateOpenReservations(rr, start, end, getInspectionMinutes(conf, building) * 60, padFun, padFun);
		        if(found.size() == 1) {
		        	ReservedTime rt = found.get(0);
		        	rt.setForeignId(id);
		        	rt.setForeignType(findSectorIndex(building.getSector()));
		        	entityManager.persist(rt);
					return rt;
		        }
			}
		}
		
		
		return null;
	}
	
	/**
	 * Per schedule set, loads booked reservations in the range, skips sets with none, and loads
	 * their buildings in one batch query. Each reservation becomes an InspectionDisplay, and the
	 * displays are grouped by month through Util.createMonthGroups.
	 */
	public List<ScheduleSetDisplay> getReservedTimesDisplay(Date start, Date end) {
		List<ScheduleSetDisplay> sets = new ArrayList<ScheduleSetDisplay>();
		
        for(InspectionScheduleSet set: getAllSets()) {		
			ReservedResource rr = basicReservationService.getResourceByLink(set.getId(), null);
			
			List<ReservedTime> rts = basicReservationService.findBookedReservations(rr, start, end);
			if(rts.size() == 0) continue;
			
			Set<Integer> buildingNumbers = new HashSet<Integer>();
			
			for(ReservedTime rt: rts) {
				buildingNumbers.add(rt.getForeignId());
			}
			
			Map<Integer, Building> blds = getBuildingMap(buildingNumbers);
			List<InspectionDisplay> displays = new ArrayList<InspectionDisplay>();
			for(ReservedTime rt: rts) {
				InspectionDisplay id = new InspectionDisplay();
				id.setBuilding(blds.get(rt.getForeignId()));
				id.setReservedTime(rt);
				id.setSecondsOffsetFromDayStart(reservedTimeAdapter.getSecondsOffsetFromDayStart(rt));
				displays.add(id);
			}
			
			
			ScheduleSetDisplay setDisplay = new ScheduleSetDisplay();
			setDisplay.setId(set.getId());
			setDisplay.setScheduleSet(set);
			setDisplay.setScheduledAppointments(Util.createMonthGroups(displays, inspectionDisplayAdapter));
			
			sets.add(setDisplay);
			
        }
	
        return sets;
    }
	
	/**
	 * Same gathering as getReservedTimesDisplay but returns one flat list, with each display also
	 * carrying its schedule set.
	 */
	public List<InspectionDisplay> getInspectionDisplays(Date start, Date end) {
		List<InspectionDisplay> displays = new ArrayList<InspectionDisplay>();
		
        for(InspectionScheduleSet set: getAllSets()) {		
			ReservedResource rr = basicReservationService.getResourceByLink(set.getId(), null);
			
			List<ReservedTime> rts = basicReservationService.findBookedReservations(rr, start, end);
			if(rts.size() == 0) continue;
			
			Set<Integer> buildingNumbers = new HashSet<Integer>();
			
			for(ReservedTime rt: rts) {
				buildingNumbers.add(rt.getForeignId());
			}
			
			Map<Integer, Building> blds = getBuildingMap(buildingNumbers);
			for(ReservedTime rt: rts) {
				InspectionDisplay id = new InspectionDisplay();
				id.setBuilding(blds.get(rt.getForeignId()));
				id.setReservedTime(rt);
				id.setSecondsOffsetFromDayStart(reservedTimeAdapter.getSecondsOffsetFromDayStart(rt));
				id.setScheduleSet(set);
				displays.add(id);
			}
        }
	
        return displays;
    }
	
	/**
	 * Loads buildings for a batch of ids into an id-keyed map. Null or empty input returns an
	 * empty map without querying; ids with no building are simply absent, so callers' get returns
	 * null.
	 */
	public Map<Integer, Building> getBuildingMap(Collection<Integer> buildingIds) {
		Map<Integer, Building> result = new HashMap<Integer, Building>();
		
		if(buildingIds == null || buildingIds.size() == 0) {
			return result;
		}
		
		List<Building> blds = entityManager.createQuery("select bld from Building bld where bld.id in :ids").setParameter("ids", buildingIds).getResultList();
		
		for(Building b: blds) {
			result.put(b.getId(), b);
		}
		
		return result;
	}
	
	public Building getBuildingForInspection(Inspection inspection) {
		// getSingleResult throws when no building, or more than one, links to the inspection.
		return (Building)entityManager.createQuery("select bld from Building bld left join bld.inspections insp where insp.id = :id")
				.setParameter("id", inspection.getId()).getSingleResult();
	}
	
	/**
	 * Returns the constant's position in Sector.values(), or -1 for null or no match.
	 */
	public int findSectorIndex(Sector sector) {
		Sector[] sectors = Sector.values();
		
		for(int i = 0; i < sectors.length; i++) {
			if(sectors[i].equals(sector)) return i;
		}
		
		return -1;
	}
	
	public List<ReservedTime> findFutureReservationsForBuilding(int building) {
		List<ReservedTime> l = entityManager.createQuery("select rt from ReservedTime rt where rt.foreignId = :buildingId and rt.periodStart > now() order by rt.periodStart")
			.setParameter("buildingId", building).getResultList();
		
		return l;
	}
	public List<ReservedTime> findPastReservationsForBuilding(int building) {
		List<ReservedTime> l = entityManager.createQuery("select rt from ReservedTime rt where rt.foreignId = :buildingId and rt.periodStart < now() order by rt.periodStart")
			.setParameter("buildingId", building).getResultList();
		
		return l;
	}
	
	
	// past reservations on whose day the building got no inspection
	public List<ReservedTime> findNoShowsForBuilding(int building) {
		List<ReservedTime> l = entityManager.createQuery("select rt from ReservedTime rt where rt.foreignId = :buildingId and rt.periodStart < now() "
				+ "and not exists (select insp from Building bld join bld.inspections insp where bld.id = rt.foreignId and date(insp.inspectionDate) = date(rt.periodStart)) order by rt.periodStart")
			.setParameter("buildingId", building).getResultList();
		
		return l;
	}
	
	/**
	 * Results arrive in ascending start order and each put replaces the earlier entry, so each
	 * building maps to its latest future reservation, not its next one.
	 */
	public Map<Integer, ReservedTime> findFutureReservationsForBuildings() {
		Map<Integer, ReservedTime> result = new HashMap<Integer, ReservedTime>();
		List<ReservedTime> l = entityManager.createQuery("select rt from ReservedTime rt where rt.periodStart > now() order by rt.periodStart").getResultList();
		
		for(ReservedTime rt: l) {
			result.put(rt.getForeignId(), rt);
		}
		
		return result;
	}

	/**
	 * Gathers image names from every inspection of buildings booked within the next daysFromNow
	 * booking days. Each image is kept until the end of the day after its appointment: a start at
	 * 10:00 on day D is rounded up to midnight at the start of D+1, then one more day is added.
	 */
	public List<TemporaryImage> findNeededImages(int daysFromNow) {
		List<ReservedTime> times = findFutureReservations(daysFromNow);
		Map<Integer, Building> buildings = getBuildings(times);
		Map<String, TemporaryImage> neededImages = new HashMap<String, TemporaryImage>();
		
		Date advanced;
		Building building;
		for(ReservedTime time: times) {
			advanced = DateUtils.add(DateUtils.ceiling(time.getPeriodStart(), Calendar.DATE), Calendar.DAY_OF_YEAR, 1);
			
			building = buildings.get(time.getForeignId());
			addImagesForBuilding(neededImages, building, advanced);
			
		}
		
		return new ArrayList<TemporaryImage>(neededImages.values());
	}
	
	/**
	 * Images for every building that ever had a failed or follow-up inspection, each kept for 31
	 * days from now.
	 */
	public List<TemporaryImage> findCityFollowupImages() {
		List<Building> buildings = getBuildingsEverFailedOrFollowup();
		
		Date oneMonth = DateUtils.addDays(new Date(), 31);
		
		Map<String, TemporaryImage> neededImages = new HashMap<String, TemporaryImage>();
		
		for(Building building: buildings) {
			addImagesForBuilding(neededImages, building, oneMonth);
		}
		
		return new ArrayList<TemporaryImage>(neededImages.values());
	}
	
	/**
	 * Registers each inspection's diagram, both signatures and all pictures, all under the same
	 * keep-until date.
	 */
	public void addImagesForBuilding(Map<String, TemporaryImage> neededImages, Building building, Date keepTill) {
		
		for(Inspection inspection: building.getInspections()) {
			addImage(inspection.getDiagram(), keepTill, neededImages);
			addImage(inspection.getInspectorSignature(), keepTill, neededImages);
			addImage(inspection.getResidentSignature(), keepTill, neededImages);
			
			for(String picture: inspection.getPictureNames()) {
				addImage(picture, keepTill, neededImages);
			}
		}
	}
	
	public void makeSmallTabletImages(int daysFromNow, String source, String dest) {
		List<TemporaryImage> images = findNeededImages(daysFromNow);
		convertImages(images, source, dest);
	}
	
	public void makeSmallTabletAllProblemBuildingImages(String source, String dest) {
		List<TemporaryImage> images = findCityFollowupImages();
		convertImages(images, source, dest);
	}
	
	/**
	 * Shrinks each image into the destination directory with ImageMagick convert, at 750 pixels
	 * width and quality 10. Images whose destination file already exists are skipped, so a rerun
	 * converts only new ones.
	 */
	public void convertImages(List<TemporaryImage> images, String source, String dest) {
		File sourceDirectory = new File(source);
		File destDirectory = new File(dest);
		File destImageFile;
		String s;
		for(TemporaryImage img: images) {
			destImageFile = new File(destDirectory, img.getImgName());
			if(!destImageFile.exists()) {
				s = runCommand("/usr/bin/convert", new File(sourceDirectory, img.getImgName()).getPath(), "-resize", "750", "-quality", "10", destImageFile.getPath());
				if(StringUtils.isNotBlank(s)) {
					// just print out any messages on a failure
					System.out.println(s);
				}
			}
		}
	}
	
	/**
	 * Blank names are ignored. A name already present keeps one entry whose keep-until date is the
	 * later of the two. For example, adding a name with the 5th and then with the 9th leaves the
	 * 9th, while the 9th then the 5th also leaves the 9th.
	 */
	protected void addImage(String imageName, Date keepTill, Map<String, TemporaryImage> images) {
		if(StringUtils.isBlank(imageName)) return;
		
		TemporaryImage ti = images.get(imageName);
		if(ti == null) {
			images.put(imageName, new TemporaryImage(keepTill, imageName));
		}
		else if(keepTill.after(ti.getKeepTill())) {
			ti.setKeepTill(keepTill);
		}
	}
	
	/**
	 * Starts at the next midnight, so reservations later today are excluded. It walks the ordered
	 * reservations, counting distinct calendar days, and stops at the first reservation on a day
	 * past the limit. With daysFromNow 2 and reservations on Mon, Mon, Tue, Wed it returns Mon,
	 * Mon, Tue; with 0 it returns an empty list.
	 */
	public List<ReservedTime> findFutureReservations(int daysFromNow) {
		Date today = DateUtils.ceiling(new Date(), Calendar.DATE);
		
		List<ReservedTime> l = entityManager.createQuery("select rt from ReservedTime rt where rt.periodStart > :start order by rt.periodStart")
			.setParameter("start", today).getResultList();
		
		List<ReservedTime> result = new ArrayList<ReservedTime>();
		List<String> foundDays = new ArrayList<String>();
		String s;
		for(ReservedTime rt: l) {
			s = com.velvetia.utils.DateUtils.html5DateFormat().format(rt.getPeriodStart());
			if(!foundDays.contains(s)) {
				if(foundDays.size() >= daysFromNow) {
					return result;
				}
				foundDays.add(s);
				result.add(rt);
			}
			else {
				result.add(rt);
			}
		}
		
		
		return result;
	}
	
	
	/**
	 * Ids may repeat when a building has several reservations; getBuildingMap's IN query and map
	 * collapse them.
	 */
	public Map<Integer, Building> getBuildings(List<ReservedTime> times) {
		List<Integer> buildingIds = new ArrayList<Integer>();
		
		for(ReservedTime rt: times) {
			buildingIds.add(rt.getForeignId());
		}
		
		return getBuildingMap(buildingIds);
	}
	
	/**
	 * Reservations come back in ascending start order, so the first is the soonest one after now.
	 */
	public ReservedTime findNextReservationForBuilding(int building) {
		List<ReservedTime> l = findFutureReservationsForBuilding(building);
		
		
		
		if(l.size() > 0) {
			return l.get(0);
		}
		else {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<InspectionScheduleSet> getSetsWithSector(Sector sector) {
		// Schedule sets whose sectors collection contains the given sector.
		return  entityManager.createQuery("select iss from InspectionScheduleSet iss left join iss.sectors scts where :sector = scts")
				.setParameter("sector", sector).getResultList();
	}
	
	public List<InspectionScheduleSet> getAllSets() {
		return entityManager.createQuery("select iss from InspectionScheduleSet iss").getResultList();
	}
	
	public List<Inspection> getAllInspections() {
		return entityManager.createQuery("select insp from Inspection insp").getResultList();
	}
	
	/**
	 * Loads inspections by id, then fills each one's buildingId from the native join table, since
	 * the inspection itself carries no building link here. Duplicate ids collapse, and the result
	 * follows HashMap order, not the order of the argument.
	 */
	public List<Inspection> getInspections(List<Integer> ids) {
		List<Inspection> l = entityManager.createQuery("select insp from Inspection insp where insp.id in :ids").setParameter("ids", ids).getResultList();
		Map<Integer, Inspection> m = new HashMap<Integer, Inspection>();
		for(Inspection i: l) {
			m.put(i.getId(), i);
		}
		
		@SuppressWarnings("unchecked")
		List<Object[]> assocs = entityManager.createNativeQuery("select bldinsp.inspections_id, bldinsp.Building_id  from Building_Inspection bldinsp where bldinsp.inspections_id in :ids").setParameter("ids", ids).getResultList();
		for(Object[] assoc: assocs) {
			m.get((Integer)assoc[0]).setBuildingId((Integer)assoc[1]);
		}
		
		return new ArrayList<Inspection>(m.values());
	}
	
	/**
	 * For each building where two inspections share an exact inspection Date, keeps the highest id
	 * per date and removes the rest from the building's collection and the database. For example,
	 * ids 5 and 9 on the same date leave 9. It iterates over a copy so removals do not disturb the
	 * loop, and it returns how many were removed.
	 */
	public int deleteDuplicateInspections() {
		int deleted = 0;
		for(Building building: getAllBuildings()) {
			if(hasMultipleInspectionsAtSameTime(building)) {
				Map<Date, Inspection> all = new HashMap<Date, Inspection>();
				for(Inspection insp: new ArrayList<Inspection>(building.getInspections())) {
					if(all.containsKey(insp.getInspectionDate())) {
						Inspection old = all.get(insp.getInspectionDate());
						if(old.getId() < insp.getId()) {
							building.getInspections().remove(old);
							entityManager.remove(old);
							all.put(insp.getInspectionDate(), insp);
							deleted++;
						}
						else {
							building.getInspections().remove(insp);
							entityManager.remove(insp);
							deleted++;
						}
					}
					else {
						all.put(insp.getInspectionDate(), insp);
					}
				}
			}
		}
		
		return deleted;
	}
	
	public Map<String, Building> createBuildingAddressUniqueAddressMap() {
		return createBuildingAddressUniqueAddressMap(getAllBuildings());
	}
	
	/**
	 * Buildings whose normalized street1 is the same share a key, and the later one in the list
	 * replaces the earlier one.
	 */
	public Map<String, Building> createBuildingAddressUniqueAddressMap(List<Building> buildings) {
		Map<String, Building> result = new HashMap<String, Building>();
		
		for(Building b: buildings) {
			result.put(createBuildingAddressUniqueAddress(b), b);
		}
		
		return result;
	}
	
	public String createBuildingAddressUniqueAddress(Building building) {
		String id = building.getBuildingLocation().getStreet1();
		return createBuildingAddressUniqueAddress(id);
	}
	
	/**
	 * Keeps only letters and digits and lowercases them, so "12 Main St." and "12 main st" both
	 * become "12mainst". The address must not be null.
	 */
	public String createBuildingAddressUniqueAddress(String address) {
		StringBuilder sb = new StringBuilder();
		
		for(char c: address.toCharArray()) {
			if(Character.isLetter(c) || Character.isDigit(c)) {
				sb.append(c);
			}
		}
		
		return sb.toString().toLowerCase();
	}
	
	/**
	 * Compares with Date equality, so two inspections count as the same time only when their
	 * timestamps match to the millisecond.
	 */
	protected boolean hasMultipleInspectionsAtSameTime(Building building) {
		Set<Date> dates = new HashSet<Date>();
		for(Inspection insp: building.getInspections()) {
			if(dates.contains(insp.getInspectionDate())) return true;
			dates.add(insp.getInspectionDate());
		}
		
		return false;
	}


	
	/**
	 * Runs the first part as the program with the remaining parts as arguments, added without
	 * quote handling so each is passed as given. Standard output and error are both captured into
	 * one buffer and returned as text.
	 */
	public String runCommand(String... commandParts) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		Executor exec = new DefaultExecutor();
		exec.setStreamHandler(new PumpStreamHandler(stream));
		
		CommandLine cl = new CommandLine(commandParts[0]);
		if(commandParts.length > 1) {
			for(int i = 1; i < commandParts.length; i++) {
				String arg = commandParts[i];
				cl.addArgument(arg, false);
			}
		}
		
		// A null set of exit values turns off commons-exec's exit-code check, so a non-zero exit
		// returns the captured output instead of throwing; only a failure to run the command
		// becomes a RuntimeException.
		exec.setExitValues(null);
		
		try {
			exec.execute(cl);
		}
		catch(ExecuteException e) {
			throw new RuntimeException("Couldn't run command: " + cl.toString());
		}
		catch(IOException e) {
			throw new RuntimeException("Couldn't run command: " + cl.toString());
		}
		
		return stream.toString();
	}
}
