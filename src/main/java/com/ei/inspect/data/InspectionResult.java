package com.ei.inspect.data;

/**
 * Pass = we are good, move on.
 * Fail = an inspection problem occurred that needs to be addressed
 * Followup = ==pass == but with a note
 * Uninspected = no inspection recorded yet
 * FollowupSump = For applying follow-up status onto sump issues only.
 * FOLLOWUPLATERAL = For applying follow-up status onto lateral inspections only.
 */
public enum InspectionResult {
	/**
	 * The option values InspectionHandle offers are these constant names, so renaming a constant
	 * changes the values the form submits.
	 */
	PASS, FAIL, FOLLOWUP, UNINSPECTED, FOLLOWUPSUMP, FOLLOWUPLATERAL
}
