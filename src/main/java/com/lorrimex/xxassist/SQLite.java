/*
 * Holds one JDBC connection to an SQLite file and a single Statement that every query, update and
 * transaction command goes through. ExecuteNonQuery and ExecuteQuery reopen the last file whenever
 * isConnected is false. Most SQL errors are logged through ExceptionHandler and not rethrown, so
 * callers see only a null, false or short result. importCSVFile replaces the rows of tenten from a
 * pipe-separated text file inside one transaction.
 */
package com.lorrimex.xxassist;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.swing.JOptionPane;

public class SQLite {

	/**
	 * This becomes true only after both the connection and the shared statement exist, and close
	 * resets it.
	 */
	public boolean isConnected = false;
	private Connection db;
	private Statement dbStatement;
	private String datafile;
	private String sJdbc = "jdbc:sqlite";

	public void connect(String dataFileSqLite) {
		datafile = dataFileSqLite;
		try {
			Class.forName("org.sqlite.JDBC");
			db = DriverManager.getConnection(sJdbc + ":" + dataFileSqLite);
			dbStatement = db.createStatement();
			isConnected = true;

		} catch (ClassNotFoundException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
		} catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
		}
	}

	public void close() {
		try{
			if (isConnected){
				db.close();
				isConnected = false;
			}
		}
		catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
		}

	}
	
	public void ExecuteNonQuery(String sql){
		if (!isConnected)
			connect(datafile);

		try {
			dbStatement.execute(sql);
		} catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
		}

	}

	public ResultSet ExecuteQuery(String sql) {
		if (!isConnected)
			connect(datafile);

		try {
			// The ResultSet belongs to the shared statement, so the next statement run through
			// dbStatement closes it; read it fully before issuing another query.
			return dbStatement.executeQuery(sql);
		} catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
			return null;
		}
	}
	/**
	 * Counts by reading every row, which uses up the ResultSet; three rows give 3, and an error
	 * returns the count reached so far.
	 */
	public int getRowCount(ResultSet rs)
	{
		int rowCount = 0;
		try {
			while (rs.next()) {
				rowCount += 1;
			}
		} catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
		} 

		return rowCount;
		
	}
	public boolean tableExists(String name) {
		// Yields true when the first next() finds a row, meaning a table with that name exists.
		String sql = "SELECT name FROM sqlite_master WHERE type='table' and name ='" + name + "'";
		ResultSet rs = ExecuteQuery(sql);
		try {
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
			return false;
		}

	}
	public boolean indexExists(String name) {
		String sql = "SELECT name FROM sqlite_master WHERE type='index' and name ='" + name + "'";
		ResultSet rs = ExecuteQuery(sql);
		try {
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandler.printStackTrace(e.getMessage(),e.getStackTrace());
			return false;
		}

	}
	/**
	 * Empties tenten, drops its indexes, inserts every line, then rebuilds the indexes and commits,
	 * all in one transaction. The inserts run with no indexes in place.
	 */
	public void importCSVFile(String filename) {
		try{	
			// The explicit begin groups the delete, index drops, inserts and index rebuild, so the
			// rollback below restores the previous rows and indexes.
			dbStatement.execute("begin");
			String sql = "delete from tenten";
			dbStatement.execute(sql);
			
			if (indexExists("_ten"))
			{
				sql = "drop index _ten";
				dbStatement.execute(sql);
			}
			if (indexExists("_call"))
			{
				sql = "drop index _call";
				dbStatement.execute(sql);
			}
			
			if (indexExists("_name"))
			{
				sql = "drop index _name";
				dbStatement.execute(sql);
			}
			if (indexExists("_pcall1"))
			{
				sql = "drop index _pcall1";
				dbStatement.execute(sql);
			}
			if (indexExists("_pcall2"))
			{
				sql = "drop index _pcall2";
				dbStatement.execute(sql);
			}
		
			// readTextFile gives a missing file as one empty line, so it is refused here.
			if (!new File(filename).canRead())
				throw new SQLException("Cannot read " + filename);
			List<String> data = Utility.readTextFile(new File(filename));
			// Eleven placeholders fill the first eleven columns; the twelfth, notes, is always a
			// single space.
			sql = "insert into tenten values(?,?,?,?,?,?,?,?,?,?,?,' ')";
			PreparedStatement insert = db.prepareStatement(sql);
			try{
				for(String line: data){ //for each line in the file
					// The trailing '*' keeps split from discarding the padding as trailing empty
					// strings. For example, a line of eleven fields a|…|k splits to items[0..10] =
					// a…k, items[11] = "" and items[13] = "*". Parameter 11 then binds an empty
					// string instead of failing.
					String values = line.replaceAll("\"","").replaceAll("'", " ") + "|||*|"; // make sure we replace single tick with space
					String[] items = values.split("\\|");
					try{
						insert.setString(1, items[0]); 
						insert.setString(2, items[1]); 
						insert.setString(3, items[2]);
						// When the fourth field is empty, column 4 takes the fifth field instead.
						if (items[3].equals("")){  // use the next field if this one is empty
							insert.setString(4, items[4]);					
						}
						else{
							insert.setString(4, items[3]); 	
						}
						
						insert.setString(5, items[5]); 
						insert.setString(6, items[6]); 
						insert.setString(7, items[7]); 
						insert.setString(8, items[8]);
						insert.setString(9, items[9]);
						insert.setString(10, items[10]);
						insert.setString(11, items[11]);
						insert.execute();
					}
					catch (SQLException | ArrayIndexOutOfBoundsException e){
						// A row that fails, or a line too short for the values, is shown and
						// skipped, and the loop goes on.
						JOptionPane.showMessageDialog(null, line + "\n" + sql);
					}
				}
			}
			finally{
				// This runs whether the loop ends normally or a runtime exception escapes it.
				insert.close();
			}
			
			dbStatement.execute("CREATE INDEX _pcall1 ON tenten(pcall1 ASC)");
			dbStatement.execute("CREATE INDEX _pcall2 ON tenten(pcall2 ASC)");
			dbStatement.execute("CREATE INDEX _call ON tenten(call ASC)");
			dbStatement.execute("CREATE INDEX _name ON tenten(name ASC)");
			// A duplicate ten value makes this throw, which rolls the whole import back and
			// skips the file deletion.
			dbStatement.execute("CREATE UNIQUE INDEX _ten ON tenten(ten ASC)");

			dbStatement.execute("commit");
			// Reached only after commit. DownLoadDialog passes the zip path with .zip stripped, so
			// these deletes remove the extracted file and the downloaded archive.
			new File(filename).delete();
			new File(filename + ".zip").delete();
			JOptionPane.showMessageDialog(null, "Data Import Is Complete");
		}catch (SQLException e){
			e.printStackTrace();
			// The rollback goes through ExecuteNonQuery, so a failing rollback is logged rather
			// than replacing the original error shown below.
			ExecuteNonQuery("rollback");
			JOptionPane.showMessageDialog(null, "Data Import Failed.  The data were not changed.\n" + e.getMessage());
		}

	}
}
