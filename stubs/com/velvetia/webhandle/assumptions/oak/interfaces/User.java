// Webhandle stand-in: the signed-in user; the host checks roles against its groups.
package com.velvetia.webhandle.assumptions.oak.interfaces;

import java.util.List;

public interface User {

	String getId();

	List<String> getGroups();
}
