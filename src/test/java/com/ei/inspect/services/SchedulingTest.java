/*
 * Tests inspection scheduling on top of the reservation service: which 30-minute slots a building
 * may book, how a booking blocks a slot and pads the slots around it, and how bookings show up in
 * reservation queries, no-show checks and schedule displays. Each test starts from the
 * configuration set in configure, and every expected time below follows from its appointment
 * length and paddings. The second test calls the reservation service directly with a padding
 * function, to show that the gap kept around a booking depends on whether its sector matches.
 */
package com.ei.inspect.services;

import static org.junit.Assert.*;

import com.ei.inspect.AppTestCase;
import com.ei.inspect.data.*;
import com.ei.inspect.wobs.InspectionDisplay;
import com.ei.inspect.wobs.ScheduleSetDisplay;
import com.ei.reservation.data.ReservedResource;
import com.ei.reservation.data.ReservedTime;
import com.ei.reservation.services.BasicReservationService;

import java.util.*;

import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;
import org.junit.Test;

public class SchedulingTest extends AppTestCase {
	protected static final long MINUTE = 60000L;
	protected Configuration conf;
	
	/**
	 * Runs before each test. The assertions below assume 30-minute appointments, a 15-minute gap
	 * next to a booking in the same sector and a 60-minute gap next to one in another sector.
	 */
	@Before
	public void configure() {
		conf = dataService.getConfiguration();
		conf.setResidentialAppointmentLength(30);
		conf.setSameSectorAppointmentPadding(15);
		conf.setDifferentSectorAppointmentPadding(60);
	}
	
	@Test
	public void openTimesAndBookings() {
		InspectionScheduleSet set = scheduleSet(Sector.EAST);
		Building b = building(Sector.EAST);
		Building neighbour = building(Sector.EAST);
		Building elsewhere = building(Sector.WEST);
		
		List<ReservedTime> times = dataService.getPossibleTimesForBuilding(b.getId(), false);
		Calendar now = Calendar.getInstance();
		// Open times start tomorrow if the test runs before 15:00, else the day after; at 14:59
		// the first slot is tomorrow at 8:00, at 15:00 it is two days ahead.
		Date firstDay = DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DATE), now.get(Calendar.HOUR_OF_DAY) < 15 ? 1 : 2);
		assertEquals(DateUtils.addHours(firstDay, 8), times.get(0).getPeriodStart());
		for(ReservedTime t: times) {
			Calendar c = DateUtils.toCalendar(t.getPeriodStart());
			// Each slot must start at or after 8:00 and end by 16:00; a 15:30 start gives
			// 15*60+30+30 = 960 = 16*60 and passes, a 15:45 start would fail.
			assertTrue(c.get(Calendar.HOUR_OF_DAY) >= 8 && c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + 30 <= 16 * 60);
			assertEquals(30 * MINUTE, t.getPeriodEnd().getTime() - t.getPeriodStart().getTime());
		}
		// Only an EAST schedule set exists here, so the WEST building gets times only when the
		// flag is true.
		assertTrue(dataService.getPossibleTimesForBuilding(elsewhere.getId(), false).isEmpty());
		assertFalse(dataService.getPossibleTimesForBuilding(elsewhere.getId(), true).isEmpty());
		
		ReservedTime chosen = times.get(3);
		ReservedTime booked = dataService.reserveTimeForBuilding(b.getId(), chosen.getPeriodStart(), chosen.getPeriodEnd(), false);
		assertEquals(b.getId(), booked.getForeignId());
		// The reservation stores the building id and the sector ordinal as its foreign type, the
		// same kind of number the padding test sets by hand.
		assertEquals(Integer.valueOf(Sector.EAST.ordinal()), booked.getForeignType());
		assertEquals(chosen.getPeriodStart(), booked.getPeriodStart());
		// A slot already taken cannot be booked again for another building, and that attempt
		// returns null.
		assertNull(dataService.reserveTimeForBuilding(neighbour.getId(), chosen.getPeriodStart(), chosen.getPeriodEnd(), false));
		
		// A neighbour in the same sector keeps at least the 15-minute same-sector gap on either
		// side of the booking.
		for(ReservedTime t: dataService.getPossibleTimesForBuilding(neighbour.getId(), false)) {
			assertTrue(t.getPeriodEnd().getTime() + 15 * MINUTE <= booked.getPeriodStart().getTime()
					|| t.getPeriodStart().getTime() >= booked.getPeriodEnd().getTime() + 15 * MINUTE);
		}
		
		assertEquals(booked, dataService.findNextReservationForBuilding(b.getId()));
		assertEquals(booked, dataService.findFutureReservationsForBuildings().get(b.getId()));
		assertTrue(dataService.findFutureReservations(400).contains(booked));
		assertFalse(dataService.findNoShowsForBuilding(b.getId()).contains(booked));
		assertNull(dataService.findNextReservationForBuilding(neighbour.getId()));
		
		// A zero-length reservation 20 days back, with no resource or foreign type set.
		ReservedTime past = new ReservedTime();
		past.setForeignId(b.getId());
		past.setPeriodStart(DateUtils.addDays(new Date(), -20));
		past.setPeriodEnd(DateUtils.addDays(new Date(), -20));
		entityManager.persist(past);
		assertEquals(1, dataService.findPastReservationsForBuilding(b.getId()).size());
		assertEquals(1, dataService.findFutureReservationsForBuilding(b.getId()).size());
		// With no inspection on the building, the past reservation counts as a no-show.
		assertEquals(Arrays.asList(past), dataService.findNoShowsForBuilding(b.getId()));
		b.getInspections().add(inspection(InspectionResult.PASS, 20));
		// Once the building holds a passing inspection, the past reservation is no longer a
		// no-show.
		assertTrue(dataService.findNoShowsForBuilding(b.getId()).isEmpty());
		
		Date end = DateUtils.addYears(new Date(), 1);
		ScheduleSetDisplay display = dataService.getReservedTimesDisplay(new Date(), end).stream().filter(d -> set.equals(d.getScheduleSet())).findFirst().get();
		InspectionDisplay shown = display.getScheduledAppointments().values().iterator().next().values().iterator().next().get(0);
		assertEquals(b, shown.getBuilding());
		assertEquals(booked, shown.getReservedTime());
		Calendar c = DateUtils.toCalendar(booked.getPeriodStart());
		// The offset is seconds since midnight; a 9:30 start would give 9*3600 + 30*60 = 34200.
		assertEquals(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60, shown.getSecondsOffsetFromDayStart());
		assertTrue(dataService.getInspectionDisplays(new Date(), end).stream().anyMatch(d -> d.getReservedTime().equals(booked) && set.equals(d.getScheduleSet()) && b.equals(d.getBuilding())));
	}
	
	@Test
	public void paddingDependsOnTheNeighboursSector() {
		BasicReservationService reservations = (BasicReservationService)webAppLocation.getServiceByName("basicReservationService");
		// Repeated calls with the same link return the same resource, so the neighbour and the
		// open slots share it.
		ReservedResource rr = reservations.getResourceByLink(-1, null);
		assertEquals(rr, reservations.getResourceByLink(-1, null));
		Date day = DateUtils.truncate(DateUtils.addDays(new Date(), 3), Calendar.DATE);
		ReservedTime neighbour = new ReservedTime();
		neighbour.setResource(rr);
		neighbour.setForeignType(2);
		neighbour.setPeriodStart(DateUtils.addHours(day, 10));
		neighbour.setPeriodEnd(DateUtils.addMinutes(neighbour.getPeriodStart(), 30));
		entityManager.persist(neighbour);
		
		// Sector 2 matches the neighbour's foreign type, so the 15-minute gap applies.
		SectorPaddingFunction sameSector = new SectorPaddingFunction(conf, 2);
		List<ReservedTime> open = reservations.generateOpenReservations(rr, day, DateUtils.addDays(day, 1), 30 * 60, sameSector, sameSector);
		// Slots step by 30 minutes from 8:00. The 9:00 slot ends at 9:30, and 9:30 plus 15 fits
		// before 10:00. The 9:30 slot is dropped, and the next slot is 10:30 plus 15, which is
		// 10:45.
		assertEquals(DateUtils.addMinutes(day, 9 * 60), open.get(2).getPeriodStart());
		assertEquals(DateUtils.addMinutes(day, 10 * 60 + 45), open.get(3).getPeriodStart());
		
		SectorPaddingFunction otherSector = new SectorPaddingFunction(conf, 1);
		open = reservations.generateOpenReservations(rr, day, DateUtils.addDays(day, 1), 30 * 60, otherSector, otherSector);
		// With the 60-minute gap, 8:30 ends at 9:00, and 9:00 plus 60 reaches 10:00, so it still
		// fits. The 9:00 slot is dropped, and the next open slot is 10:30 plus 60, which is 11:30.
		assertEquals(DateUtils.addMinutes(day, 8 * 60 + 30), open.get(1).getPeriodStart());
		assertEquals(DateUtils.addMinutes(day, 11 * 60 + 30), open.get(2).getPeriodStart());
	}
}
