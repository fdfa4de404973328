/*
 * Base for tests that run against the full web app and database. The configuration is read from
 * one stream, and the needed services are looked up before each test. Factory helpers build
 * buildings, addresses, contacts, inspections and schedule sets with unique, counter-based data.
 * The inner Browser sends real HTTP requests to the started server and carries a session cookie
 * between them.
 */
package com.ei.inspect;

import com.ei.inspect.data.*;
import com.ei.inspect.services.DataService;
import com.velvetia.base.test.FullEnvTestCase;
import com.velvetia.utils.StringUtils;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.persistence.EntityManager;

import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;

public abstract class AppTestCase extends FullEnvTestCase {
	/**
	 * Static, so every test class in one run shares it and no two buildings get the same number;
	 * the first call gives 10001, making account "A10001", password "pw10001" and street "10001
	 * Elm Street".
	 */
	protected static int counter;
	
	protected DataService dataService;
	protected EntityManager entityManager;
	
	/** base.conf, then test.conf */
	public static InputStream testConfiguration() throws FileNotFoundException {
		// The test.conf text follows the base.conf text in a single stream. base.conf is opened
		// relative to the working directory, and test.conf is loaded from the classpath root.
		return new SequenceInputStream(new FileInputStream("base.conf"), AppTestCase.class.getResourceAsStream("/test.conf"));
	}
	
	@Override
	protected InputStream getInitialConfiguration() throws FileNotFoundException {
		return testConfiguration();
	}
	
	@Before
	public void findServices() {
		// The helpers below use entityManager, so they work only after this has run.
		dataService = (DataService)webAppLocation.getServiceByName("dataService");
		entityManager = webAppLocation.getServiceByType(EntityManager.class);
	}
	
	/** a single family building with a unique account, owner and address, holding the inspections */
	protected Building building(Sector sector, Inspection... inspections) {
		// The counter is incremented before it is added, so the first building built is numbered
		// 10001, never 10000.
		String n = "" + (10000 + ++counter);
		Building b = new Building();
		b.setSanitationAccount("A" + n);
		b.setPassword("pw" + n);
		b.setSector(sector);
		b.setBuildingType(BuildingType.SINGLE_FAMILY);
		b.setBuildingLocation(address(n + " Elm Street"));
		// The same Address object serves as both the building and the owner address, so changing
		// one changes both.
		b.setOwnerAddress(b.getBuildingLocation());
		b.setOwnerContact(contact("Olive", "Owner" + n));
		b.setResidentContact(contact("Rita", "Resident" + n));
		for(Inspection i: inspections) {
			b.getInspections().add(i);
		}
		// The building is persisted but not committed, which is why page tests call commit()
		// before the server is asked about it.
		entityManager.persist(b);
		return b;
	}
	
	protected Address address(String street) {
		Address a = new Address();
		a.setStreet1(street);
		a.setCity("Sampleton");
		a.setState("MI");
		a.setZip("49000");
		return a;
	}
	
	protected ContactInfo contact(String first, String last) {
		ContactInfo c = new ContactInfo();
		c.setFirstName(first);
		c.setLastName(last);
		return c;
	}
	
	/** an inspection of daysAgo days ago; a failed one has an improper sump */
	protected Inspection inspection(InspectionResult result, int daysAgo) {
		Inspection i = new Inspection();
		// The date is counted back from the current time, so it moves with each run; tests compare
		// windows relative to now as well.
		i.setInspectionDate(DateUtils.addDays(new Date(), -daysAgo));
		i.setInspectionResult(result);
		i.setInspector("Ines Inspector");
		i.setRoofDrain(PlumbingStatus.PROPER);
		i.setSeepageCollection(PlumbingStatus.DNE);
		i.setFootingDrain(PlumbingStatus.DNE);
		// Only a FAIL result gets an IMPROPER sump; FOLLOWUP and PASS both get PROPER.
		i.setSump(result == InspectionResult.FAIL ? PlumbingStatus.IMPROPER : PlumbingStatus.PROPER);
		return i;
	}
	
	protected InspectionScheduleSet scheduleSet(Sector sector) {
		InspectionScheduleSet set = new InspectionScheduleSet();
		set.getSectors().add(sector);
		entityManager.persist(set);
		return set;
	}
	
	/** keeps its own session cookie; follows no redirect */
	public class Browser {
		/**
		 * Only the name=value part of the last Set-Cookie received is kept, and it is sent on
		 * every later request of this browser.
		 */
		public String cookie;
		public int status;
		public String location;
		public String contentType;
		public byte[] bytes;
		
		public String body() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
		
		public Browser get(String path) throws Exception {
			return send("GET", path, null, null);
		}
		
		public Browser post(String path, String form) throws Exception {
			return send("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		}
		
		public Browser send(String method, String path, String type, byte[] content) throws Exception {
			// The port returned by startServer() is placed into a localhost URL.
			HttpURLConnection c = (HttpURLConnection)new URL("http://localhost:" + startServer() + path).openConnection();
			// Redirects are not followed, so tests can read the 302 status and the Location header
			// themselves.
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			if(cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			if(content != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				OutputStream out = c.getOutputStream();
				out.write(content);
				out.close();
			}
			status = c.getResponseCode();
			location = c.getHeaderField("Location");
			contentType = c.getContentType();
			if(c.getHeaderField("Set-Cookie") != null) {
				// Attributes after the first ';' are dropped. A response without Set-Cookie leaves
				// the earlier cookie in place.
				cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			}
			// For status 400 and above the body comes from the error stream, which can be null; in
			// that case bytes becomes empty rather than null.
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			bytes = in == null ? new byte[0] : StringUtils.readStreamBytes(in);
			return this;
		}
		
		public Browser signIn(String account, String password) throws Exception {
			// The account and password go into the form body exactly as given, with no URL
			// encoding.
			return post("/resident-login", "sanitationAccount=" + account + "&password=" + password);
		}
	}
}
