package com.ei.inspect.data;

/**
 * DNE = does not exist at the building.
 * FLEXHOSE and NO_PUMP apply to sumps only.
 */
public enum PlumbingStatus {
	PROPER, IMPROPER, UNDETERMINED, DNE, FLEXHOSE, NO_PUMP
}
