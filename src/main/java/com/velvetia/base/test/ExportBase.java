/*
 * A test that exports the test environment's database as CSV files into a fixed directory. It then
 * writes a PDF inspection report for each building with inspections into the same place. The
 * services come from the inherited webAppLocation, and the configuration comes from base.conf.
 */
package com.velvetia.base.test;

import com.ei.inspect.confservices.InspectionReportService;
import com.ei.inspect.data.Building;
import com.ei.inspect.services.DataService;
import com.ei.utils.db.ExportDBAsCSV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.junit.Test;

public class ExportBase extends FullEnvTestCase {
	String exportPath = "/tmp/sampletown";
	
	@Test
	public void testExportDBFiles() throws Exception {
		EntityManager entityManager = webAppLocation.getServiceByType(EntityManager.class);
		final ExportDBAsCSV exportDB = new ExportDBAsCSV();
		
		Session session = entityManager.unwrap(Session.class);
		
		// doWork gives the export the JDBC connection behind the Hibernate session. Export
		// failures are rethrown unchecked because execute may only throw SQLException.
		session.doWork(new Work() {
			public void execute(Connection connection) throws SQLException {
				try {
					exportDB.export(exportPath, connection);
				}
				catch(Exception e) {
					throw new RuntimeException(e);
				}
			}
			
		});
		
		DataService dataService = (DataService)webAppLocation.getServiceByName("dataService");
		InspectionReportService inspectionReportService = (InspectionReportService)webAppLocation.getServiceByName("inspectionReportService");
		
		List<Building> buildings = dataService.getAllBuildings();
		
		for(Building building: buildings) {
			// Buildings without inspections get no PDF.
			if(building.getInspections().size() == 0) {
				continue;
			}
			
			// Slashes become dashes, so "12/14 Main" yields "12-14 Main.pdf" rather than a
			// subdirectory path.
			File f = new File(exportPath, building.getBuildingLocation().getStreet1().replace('/', '-') + ".pdf");
		
			try(FileOutputStream response = new FileOutputStream(f)) {
				List<Building> outSet = new ArrayList<Building>();
				outSet.add(building);
				inspectionReportService.generateReport(response, outSet, true);
				
				response.flush();
			}
			catch(Exception e) {
				// A failure for one building is printed, and the loop continues with the rest.
				System.out.println("Problem generating PDF for building: " + building.getBuildingLocation().getStreet1());
				e.printStackTrace();
			}
		}
	}

	@Override
	protected InputStream getInitialConfiguration() throws FileNotFoundException {
		// The absolute form of the empty path is the current working directory, so base.conf is
		// read from there.
		return new FileInputStream(new File(new File("").getAbsoluteFile(), "base.conf"));
	}
}
