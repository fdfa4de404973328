// Webhandle stand-in: signs staff in against the user.NAME.* accounts of base.conf.
package com.velvetia.webhandle.apps.oak.login;

import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.WebAppLocation;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.output.Show;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class LoginHandle {

	public Object loginPost(Location location, RequestMessages messages, String forward, String name, String password) {
		Properties conf = (Properties) location.get(WebAppLocation.CONFIGURATION);
		String expected = conf.getProperty("user." + name.trim() + ".password");
		if(expected != null && expected.equals(password)) {
			List<String> groups = Arrays.asList(conf.getProperty("user." + name.trim() + ".groups", "").trim().split("\\s*,\\s*"));
			Location sessionLocation = (Location) location.get("sessionLocation");
			sessionLocation.put("currentUserObject", new User() {
				public String getId() {
					return name;
				}

				public List<String> getGroups() {
					return groups;
				}
			});
			return new Show(forward == null ? "/" : forward);
		}
		messages.getErrorMessages().add("The user name or password was not correct.");
		return "resident-login";
	}
}
