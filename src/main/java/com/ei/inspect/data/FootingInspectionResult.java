/*
 * Lists the three possible outcomes recorded for a footing inspection.
 */
package com.ei.inspect.data;

public enum FootingInspectionResult {
	NOT_FOUND,
	SUSPECT_FOUND,
	SUSPECT_NOT_DETERMINED;
}
