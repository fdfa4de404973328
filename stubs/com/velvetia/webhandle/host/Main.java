// Webhandle stand-in: starts the app of base.conf (working folder) on embedded Jetty.
package com.velvetia.webhandle.host;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.jetty.server.Server;

public class Main {

	public static void main(String[] args) throws Exception {
		File root = new File("").getAbsoluteFile();
		Properties conf = App.load(new FileInputStream(new File(root, "base.conf")));
		App app = new App(conf, root, App.createFactory(conf));
		Server server = HostServlet.serve(app, Integer.parseInt(conf.getProperty("port", "8080").trim()));
		System.out.println("Serving " + root + " at http://localhost:" + HostServlet.port(server) + "/");
		server.join();
	}
}
