// Webhandle stand-in: signs staff in against the user.NAME.* accounts of base.conf.
package com.velvetia.webhandle.apps.oak.login;

import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.WebAppLocation;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.output.Show;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LoginHandle {

	public Object loginPost(Location location, RequestMessages messages, String forward, String name, String password) {
		Properties conf = (Properties) location.get(WebAppLocation.CONFIGURATION);
		name = name == null ? "" : name.trim();
		String expected = conf == null || name.isEmpty() ? null : conf.getProperty("user." + name + ".password");
		if(expected != null && expected.equals(password)) {
			List<String> groups = new ArrayList<String>();
			for(String group : conf.getProperty("user." + name + ".groups", "").split(",")) {
				if(!group.trim().isEmpty()) {
					groups.add(group.trim());
				}
			}
			Location sessionLocation = (Location) location.get("sessionLocation");
			sessionLocation.put("currentUserObject", new StaffUser(name, groups));
			return new Show(forward == null ? "/" : forward);
		}
		messages.getErrorMessages().add("The user name or password was not correct.");
		return "resident-login";
	}

	public static class StaffUser implements User {

		protected final String id;
		protected final List<String> groups;

		public StaffUser(String id, List<String> groups) {
			this.id = id;
			this.groups = groups;
		}

		public String getId() {
			return id;
		}

		public List<String> getGroups() {
			return groups;
		}
	}
}
