/*
 * Checks the data service's building queries, login assignment, tablet sync updates and cleanup
 * helpers against freshly persisted buildings. flush() makes the rows visible to queries within
 * the same transaction. commit() is used where the results are read back through a fresh lookup.
 * The assertions use membership instead of exact lists wherever buildings from other tests may
 * also match.
 */
package com.ei.inspect.services;

import static org.junit.Assert.*;

import com.ei.inspect.AppTestCase;
import com.ei.inspect.data.*;

import java.util.*;

import org.apache.commons.lang.time.DateUtils;
import org.junit.Test;

public class DataServiceTest extends AppTestCase {
	
	@Test
	public void buildingLookUps() {
		Building failed = building(Sector.NORTH, inspection(InspectionResult.FAIL, 30), inspection(InspectionResult.PASS, 5));
		Building thrice = building(Sector.NORTH, inspection(InspectionResult.PASS, 300), inspection(InspectionResult.FOLLOWUP, 200), inspection(InspectionResult.PASS, 100));
		Building none = building(Sector.SOUTH);
		none.setIncludeInInspectionProgram(YesNo.NO);
		none.setSupplementaryLogin("S" + none.getSanitationAccount());
		entityManager.flush();
		
		// The house number is the counter part of the street, such as "10001".
		String number = failed.getBuildingLocation().getStreet1().split(" ")[0];
		assertEquals(Arrays.asList(failed), dataService.getBuildingsByHouseNumber(number));
		assertEquals(Arrays.asList(failed), dataService.getBuildingsByLastName(failed.getOwnerContact().getLastName()));
		// A resident's last name, such as "Resident10001", matches one building; the first name
		// "Rita" matches every building made by the helper.
		assertEquals(Arrays.asList(failed), dataService.getBuildingsByName("Resident" + number));
		assertTrue(dataService.getBuildingsByName("Rita").containsAll(Arrays.asList(failed, thrice, none)));
		assertEquals(Arrays.asList(none), dataService.getBuildingsBySanitationAccount(none.getSanitationAccount()));
		assertEquals(Arrays.asList(none), dataService.getBuildingsBySupplementaryLogin(none.getSupplementaryLogin()));
		assertTrue(dataService.getBuildingsExcludedFromInspectionProgram().contains(none));
		assertFalse(dataService.getBuildingsExcludedFromInspectionProgram().contains(failed));
		
		List<Building> everFailed = dataService.getBuildingsEverFailedOrFollowup();
		assertTrue(everFailed.containsAll(Arrays.asList(failed, thrice)));
		assertFalse(everFailed.contains(none));
		// failed had a FAIL and a PASS but never a FOLLOWUP.
		assertFalse(dataService.getBuildingsEverWithInspectionResult(Arrays.asList(InspectionResult.FOLLOWUP)).contains(failed));
		
		List<Building> multiple = dataService.getBuildingsEverWithMultipleInspections();
		assertTrue(multiple.containsAll(Arrays.asList(failed, thrice)));
		assertFalse(multiple.contains(none));
		// thrice has three inspections and failed has two, and only thrice is expected to count as
		// reinspected more than once.
		List<Building> reinspected = dataService.getBuildingsEverWithMultipleReinspections();
		assertTrue(reinspected.contains(thrice));
		assertFalse(reinspected.contains(failed));
		// no building qualifies: an empty list, not a query MariaDB refuses
		assertTrue(dataService.getBuildingsWithInspectionCountGreaterOrEqualTo(1000).isEmpty());
		
		List<Building> all = dataService.getAllBuildings();
		// failed was persisted before none and is expected to come earlier in the list.
		assertTrue(all.indexOf(failed) < all.indexOf(none));
		// The 50-day window holds failed's inspections at 30 and 5 days ago; thrice's latest is
		// 100 days ago.
		List<Building> recent = dataService.getAllBuildingsWithInspections(DateUtils.addDays(new Date(), -50), new Date());
		assertTrue(recent.contains(failed));
		assertFalse(recent.contains(thrice));
		assertEquals(thrice, dataService.getBuildingMap(Arrays.asList(thrice.getId(), none.getId())).get(thrice.getId()));
		assertTrue(dataService.getBuildingMap(Collections.<Integer>emptyList()).isEmpty());
	}
	
	@Test
	public void sharedAccountsGetDistinctLogins() {
		Building first = building(Sector.EAST);
		Building second = building(Sector.EAST);
		Building excluded = building(Sector.EAST);
		// All three buildings now share one account; excluded is out of the program and is not
		// expected among those needing a login.
		second.setSanitationAccount(first.getSanitationAccount());
		excluded.setSanitationAccount(first.getSanitationAccount());
		excluded.setIncludeInInspectionProgram(YesNo.NO);
		entityManager.flush();
		
		List<Building> needing = dataService.getBuildingsNeedingUniqueLogin();
		assertTrue(needing.containsAll(Arrays.asList(first, second)));
		assertFalse(needing.contains(excluded));
		
		// After assignment, the two buildings are expected to have different logins, and second's
		// login to find only second.
		dataService.assignUniqueIds(needing);
		assertNotNull(first.getSupplementaryLogin());
		assertNotEquals(first.getLogin(), second.getLogin());
		assertEquals(Arrays.asList(second), dataService.getBuildingsBySupplementaryLogin(second.getLogin()));
	}
	
	@Test
	public void tabletSyncUpdates() {
		Building b = building(Sector.WEST, inspection(InspectionResult.PASS, 10));
		entityManager.flush();
		
		Address a = new Address();
		// The id names the existing address, and only some fields are filled in.
		a.setId(b.getBuildingLocation().getId());
		a.setStreet1("1 New Street");
		a.setCity("Newton");
		assertEquals("Newton", dataService.updateAddress(a).getCity());
		
		ContactInfo c = new ContactInfo();
		c.setId(b.getOwnerContact().getId());
		c.setFirstName("Nora");
		c.setLastName("New");
		assertEquals("Nora New", dataService.updateContactInfo(c).getNameAsSingleString());
		
		Building changed = new Building();
		changed.setId(b.getId());
		changed.setInspectorNotes("dog in yard");
		assertEquals("dog in yard", dataService.updateBuilding(changed).getInspectorNotes());
		
		Inspection fromTablet = inspection(InspectionResult.FAIL, 1);
		// The tablet's own id, 77, is expected to come back as clientId, and the building's
		// inspection count to go from 1 to 2.
		fromTablet.setId(77);
		fromTablet.setBuildingId(b.getId());
		Inspection saved = dataService.updateInspection(fromTablet);
		assertEquals(Integer.valueOf(77), saved.getClientId());
		assertEquals(2, b.getInspections().size());
		
		NoShow noShow = new NoShow();
		noShow.setBuildingId(b.getId());
		dataService.save(noShow);
		commit();
		
		assertNotNull(entityManager.find(NoShow.class, noShow.getId()));
		// Here the building is fetched by its id as a string.
		assertEquals("1 New Street", dataService.getBuilding(b.getId().toString()).getBuildingLocation().getStreet1());
		List<Inspection> synced = dataService.getInspections(Arrays.asList(saved.getId()));
		assertEquals(1, synced.size());
		assertEquals(b.getId(), synced.get(0).getBuildingId());
		assertTrue(dataService.getAllInspections().contains(synced.get(0)));
	}
	
	@Test
	public void cleanUpHelpers() {
		Inspection one = inspection(InspectionResult.PASS, 3);
		Inspection copy = inspection(InspectionResult.PASS, 3);
		// Same building and same date, so one and copy form a duplicate pair.
		copy.setInspectionDate(one.getInspectionDate());
		// the later duplicate of a pair may come first: the older one still goes
		Inspection older = inspection(InspectionResult.PASS, 1);
		// older is persisted ahead of the rest, even though newer comes before it in the
		// building's list.
		entityManager.persist(older);
		Inspection newer = inspection(InspectionResult.PASS, 1);
		newer.setInspectionDate(older.getInspectionDate());
		Building b = building(Sector.CENTRAL, one, copy, newer, older);
		entityManager.flush();
		
		// One inspection goes from each pair, two in all, leaving copy and newer in the building's
		// order.
		assertEquals(2, dataService.deleteDuplicateInspections());
		assertEquals(Arrays.asList(copy, newer), b.getInspections());
		
		String street = b.getBuildingLocation().getStreet1();
		// The map key is the street with its spaces removed and lowercased, so "10001 Elm Street"
		// becomes "10001elmstreet".
		assertEquals(b, dataService.createBuildingAddressUniqueAddressMap().get(street.replace(" ", "").toLowerCase()));
	}
}
