/*
 * Dumps each table of a JDBC database into its own CSV file. Table names are gathered from
 * metadata and that result set closed before any table is queried; each table is then read whole
 * and streamed to a printer whose header row comes from the query's column labels.
 */
package com.ei.utils.db;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class ExportDBAsCSV {
	
	/** writes every table of the connection's database as TABLE.csv into the folder, header row first */
	public void export(String path, Connection connection) throws Exception {
		File folder = new File(path);
		folder.mkdirs();
		
		List<String> tables = new ArrayList<String>();
		// The current catalog limits the search to this database, and the TABLE type excludes
		// views.
		ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, "%", new String[] { "TABLE" });
		while(rs.next()) {
			tables.add(rs.getString("TABLE_NAME"));
		}
		rs.close();
		
		for(String table: tables) {
			// Backtick quoting lets names with spaces or reserved words through, on dialects such
			// as MySQL.
			rs = connection.createStatement().executeQuery("select * from `" + table + "`");
			CSVPrinter printer = new CSVPrinter(new FileWriter(new File(folder, table + ".csv")), CSVFormat.DEFAULT.withRecordSeparator("\n").withHeader(rs));
			printer.printRecords(rs);
			printer.close();
			// Closing the statement also closes its result set.
			rs.getStatement().close();
		}
	}
}
