package com.ei.utils.db;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class ExportDBAsCSV {
	
	public void export(String path, Connection connection) throws Exception {
		File folder = new File(path);
		folder.mkdirs();
		
		List<String> tables = new ArrayList<String>();
		ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), null, "%", new String[] { "TABLE" });
		while(rs.next()) {
			tables.add(rs.getString("TABLE_NAME"));
		}
		rs.close();
		
		for(String table: tables) {
			Statement statement = connection.createStatement();
			rs = statement.executeQuery("select * from `" + table + "`");
			ResultSetMetaData meta = rs.getMetaData();
			
			CSVPrinter printer = new CSVPrinter(new FileWriter(new File(folder, table + ".csv")), CSVFormat.DEFAULT.withRecordSeparator("\n"));
			List<String> row = new ArrayList<String>();
			for(int i = 1; i <= meta.getColumnCount(); i++) {
				row.add(meta.getColumnLabel(i));
			}
			printer.printRecord(row);
			while(rs.next()) {
				row.clear();
				for(int i = 1; i <= meta.getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				printer.printRecord(row);
			}
			printer.close();
			rs.close();
			statement.close();
		}
	}
}
