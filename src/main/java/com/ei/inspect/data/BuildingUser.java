package com.ei.inspect.data;

import com.velvetia.webhandle.assumptions.oak.interfaces.User;

import java.util.Collections;
import java.util.List;

/** the resident signed in for a building: the user's id is the building's id */
public class BuildingUser implements User {
	protected Building building;
	
	public BuildingUser(Building building) {
		this.building = building;
	}
	
	public String getId() {
		return building.getId().toString();
	}
	
	public List<String> getGroups() {
		return Collections.singletonList("residents");
	}
}
