package com.ei.reservation.services;

import com.ei.reservation.data.ReservedResource;
import com.ei.reservation.data.ReservedTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.ToIntFunction;

import javax.annotation.Resource;
import javax.persistence.EntityManager;

import org.apache.commons.lang.time.DateUtils;

@Resource
public class BasicReservationService {
	
	@Resource
	protected EntityManager entityManager;
	
	/** the resource of the link, made when there is none yet; the schedule sets' resources have no type */
	public ReservedResource getResourceByLink(Integer link, String type) {
		List<ReservedResource> l = entityManager.createQuery("select rr from ReservedResource rr where rr.link = :link")
				.setParameter("link", link).getResultList();
		if(l.size() > 0) {
			return l.get(0);
		}
		
		ReservedResource rr = new ReservedResource();
		rr.setLink(link);
		entityManager.persist(rr);
		return rr;
	}
	
	public List<ReservedTime> findBookedReservations(ReservedResource resource, Date start, Date end) {
		return entityManager.createQuery("select rt from ReservedTime rt where rt.resource = :resource "
				+ "and rt.periodEnd > :start and rt.periodStart < :end order by rt.periodStart")
				.setParameter("resource", resource).setParameter("start", start).setParameter("end", end).getResultList();
	}
	
	/**
	 * the free periods of lengthSeconds within the resource's open hours between start and end,
	 * as new, unsaved reservations. A free period keeps the minutes paddingBefore gives for a booking 
	 * before it and the minutes paddingAfter gives for a booking after it.
	 */
	public List<ReservedTime> generateOpenReservations(ReservedResource resource, Date start, Date end, Integer lengthSeconds,
			ToIntFunction<ReservedTime> paddingBefore, ToIntFunction<ReservedTime> paddingAfter) {
		List<ReservedTime> booked = findBookedReservations(resource, DateUtils.addDays(start, -1), DateUtils.addDays(end, 1));
		List<ReservedTime> result = new ArrayList<ReservedTime>();
		long length = lengthSeconds * 1000L;
		
		for(Date day = DateUtils.truncate(start, Calendar.DATE); day.before(end); day = DateUtils.addDays(day, 1)) {
			long t = Math.max(start.getTime(), DateUtils.addMinutes(day, resource.getOpeningMinute()).getTime());
			long close = Math.min(end.getTime(), DateUtils.addMinutes(day, resource.getClosingMinute()).getTime());
			
			while(t + length <= close) {
				long blockEnd = 0;
				for(ReservedTime rt: booked) {
					long paddedEnd = rt.getPeriodEnd().getTime() + paddingBefore.applyAsInt(rt) * 60000L;
					if(t < paddedEnd && t + length > rt.getPeriodStart().getTime() - paddingAfter.applyAsInt(rt) * 60000L) {
						blockEnd = paddedEnd;
						break;
					}
				}
				
				if(blockEnd > 0) {
					// try again once that booking and its padding are over
					t = blockEnd;
					continue;
				}
				
				ReservedTime open = new ReservedTime();
				open.setResource(resource);
				open.setPeriodStart(new Date(t));
				open.setPeriodEnd(new Date(t + length));
				result.add(open);
				t += length;
			}
		}
		
		return result;
	}
	
	public void deleteReservation(ReservedTime rt) {
		entityManager.remove(rt);
	}
}
