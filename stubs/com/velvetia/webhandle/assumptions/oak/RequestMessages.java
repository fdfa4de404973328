// Webhandle stand-in: a request's error and success messages.
package com.velvetia.webhandle.assumptions.oak;

import com.velvetia.webhandle.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestMessages {

	public static final String PERSISTED = "persistedMessages";

	protected final List<String> errorMessages = new ArrayList<String>();
	protected final List<String> successMessages = new ArrayList<String>();
	protected final Location sessionLocation;

	public RequestMessages(Location sessionLocation) {
		this.sessionLocation = sessionLocation;
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}

	public List<String> getSuccessMessages() {
		return successMessages;
	}

	/** the next page shows these messages too */
	public void persistMessages() {
		takePersisted();
		sessionLocation.put(PERSISTED, this);
	}

	public void putInto(Map<String, Object> model) {
		takePersisted();
		model.put("errorMessages", errorMessages);
		model.put("successMessages", successMessages);
	}

	/** takes the messages an earlier request persisted */
	protected void takePersisted() {
		RequestMessages old = (RequestMessages) sessionLocation.get(PERSISTED);
		sessionLocation.put(PERSISTED, null);
		if(old != null && old != this) {
			errorMessages.addAll(0, old.errorMessages);
			successMessages.addAll(0, old.successMessages);
		}
	}
}
