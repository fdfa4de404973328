/*
 * Static helpers for display. One puts the answer to a plumbing question into report wording; the
 * other sorts items by date and nests them under a month label and then a day label.
 */
package com.ei.inspect.services;

import com.ei.inspect.data.PlumbingStatus;
import com.velvetia.utils.DateUtils;

import java.text.DateFormat;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Util {
	
	/** the label of an answer to one of the plumbing questions, worded as the inspection report words it */
	public static String resolveQuestionStatus(String member, PlumbingStatus status) {
		// An unanswered question prints nothing.
		if(status == null) {
			return "";
		}
		// Any member other than the three named here is worded as the footing drain.
		String thing = "roofDrain".equals(member) ? "roof drain" 
				: "seepageCollection".equals(member) ? "seepage collection (beaver) system" 
				: "sump".equals(member) ? "sump pit" : "footing drain";
		switch(status) {
			case PROPER:
				if("sump".equals(member)) {
					return "Pump is properly plumbed to discharge outside the basement through rigid piping.";
				}
				if("seepageCollection".equals(member)) {
					return "It is properly constructed to discharge into a sump pit.";
				}
				return "It is properly constructed to discharge to open air or storm system.";
			case IMPROPER:
				if("sump".equals(member)) {
					return "Pump is improperly plumbed to discharge into the sanitary sewer system.";
				}
				return "It is improperly constructed to discharge into the sanitary sewer system.";
			case FLEXHOSE:
				return "Pump has the capability of discharging into the sanitary sewer system (ex. flex hose).";
			case NO_PUMP:
				return "There is a pit with no pump.";
			case UNDETERMINED:
				return "Discharge location not determined.";
			// Among the constants, only DNE reaches this, since every other one has its own case.
			// For example, member "sump" gives "There is no sump pit."
			default:
				return "There is no " + thing + ".";
		}
	}
	
	/** groups the items by month, then by day, both in time order */
	public static <T> Map<String, Map<String, List<T>>> createMonthGroups(List<T> items, MonthDayAdapter<T> adapter) {
		DateFormat monthFormat = DateUtils.newDateFormat("MMMM yyyy");
		DateFormat dayFormat = DateUtils.newDateFormat("EEEE, MMMM d");
		// Sorting comes first, so the LinkedHashMap at both levels keeps months and days in time
		// order; a plain groupingBy would use a HashMap with no order. A null date throws during
		// the sort.
		return items.stream().sorted(Comparator.comparing(adapter::getDate)).collect(Collectors.groupingBy(item -> monthFormat.format(adapter.getDate(item)), LinkedHashMap::new, 
				Collectors.groupingBy(item -> dayFormat.format(adapter.getDate(item)), LinkedHashMap::new, Collectors.toList())));
	}
}
