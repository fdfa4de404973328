// Webhandle stand-in: the app of a configuration, with an open EntityManager per test.
package com.velvetia.base.test;

import com.velvetia.webhandle.WebAppLocation;
import com.velvetia.webhandle.host.App;
import com.velvetia.webhandle.host.HostServlet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

public abstract class FullEnvTestCase {

	private static final Map<String, EntityManagerFactory> factories = new HashMap<String, EntityManagerFactory>();
	private static Server server;

	protected WebAppLocation webAppLocation;
	protected App app;

	protected abstract InputStream getInitialConfiguration() throws FileNotFoundException;

	@Before
	public void setUpFullEnv() throws Exception {
		Properties conf = App.load(getInitialConfiguration());
		EntityManagerFactory factory = factories.computeIfAbsent(conf.getProperty("db.url"), url -> App.createFactory(conf));
		app = new App(conf, new File("").getAbsoluteFile(), factory);
		webAppLocation = app.webAppLocation;
		app.open();
	}

	@After
	public void tearDownFullEnv() {
		if(app != null) {
			app.close(true);
		}
	}

	/** so that requests served on other threads see what the test made */
	protected void commit() {
		app.close(true);
		app.open();
	}

	protected int startServer() throws Exception {
		if(server == null) {
			server = HostServlet.serve(app, 0);
		}
		return HostServlet.port(server);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if(server != null) {
			server.stop();
			server = null;
		}
	}
}
