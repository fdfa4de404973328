/*
 * The area a building or schedule set belongs to; a building may have none.
 */
package com.ei.inspect.data;

public enum Sector {
	NORTH, SOUTH, EAST, WEST, CENTRAL
}
