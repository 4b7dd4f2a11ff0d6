package com.lorrimex.xxassist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class Utility {
	//Shared instance of the SQLite database class
	public  static SQLite db =  new SQLite();	

	
	/**
	 * Data folder under the user's home; the database file sits inside it.
	 */
	public static final String userFolder = System.getProperty("user.home") + "/.10x/";
	public static final String dbFile = userFolder + "10x.db" ;
	/**
	 * Column order matches the twelve values inserted by importCSVFile.
	 */
	public static final String CreateTable = "CREATE TABLE tenten (" +
		      "ten INTEGER," +
		      "call varchar(10)," +
		      "name varchar(40)," +
		      "qth varchar(40), " +
		      "status INTEGER," +
		      "pcall1 varchar(10)," +
		      "pcall2 varchar(10)," +
		      "pcall3 varchar(10)," +
		      "pcall4 varchar(10)," +
		      "pcall5 varchar(10)," +
		      "gdpr integer,"+
		      "notes text"+
		      ");";
	
	public static final String CreateNotes = "CREATE TABLE notes (note TEXT, ten INTEGER)";
	public static final String CreateLastUpdate = "CREATE TABLE lastupdate (ldate TEXT)";	
	public static final String CreateNoteIndex = "CREATE INDEX _note on notes (ten ASC);";
	public static  Preferences prefs;
		
	/**
	 * Read a text file and return its lines in a List<String>,
	 * one line of text per entry.
	 */
    public static List<String>  readTextFile(File file) {
    	 // The lines are joined with the line separator and split again, so blank lines in the
    	 // middle stay but trailing blank lines are dropped.
    	 StringBuilder contents = new StringBuilder();    
    	  
    	    try {
    	      //use buffering, reading one line at a time
    	      //FileReader always assumes default encoding is OK!
    	      BufferedReader input =  new BufferedReader(new FileReader(file));
    	      try {
    	        String line = null; //not declared within while loop
    	        /*
    	        * readLine is a bit quirky :
    	        * it returns the content of a line MINUS the newline.
    	        * it returns null only for the END of the stream.
    	        * it returns an empty String if two newlines appear in a row.
    	        */
    	        while (( line = input.readLine()) != null){
    	          contents.append(line);
    	          contents.append(System.getProperty("line.separator"));
    	        }
    	      }
    	      finally {
    	        input.close();
    	      }
    	    }
    	    catch (IOException ex){
    	      ex.printStackTrace();
    	    }
    	    // An empty or unreadable file still yields a list holding one empty string, since
    	    // "".split returns [""].
    	    List<String> res = new ArrayList<String>();
    	    for (String item : contents.toString().split(System.getProperty("line.separator"))) {
    	    	res.add(item);
    			}
    	    return res;
    			  
    	  }
    /**
     * Only checks that a fixed host name resolves; getByName either returns an address or throws.
     */
    public static boolean isInternetUp(){
    	boolean result=false;
		try {
			InetAddress adr = InetAddress.getByName("www.cnn.com");
			if (adr != null)
				result = true;
		} catch (UnknownHostException e) {
			result =false;
		}
    	return result;
    }

    public static boolean isNumeric(String strSearch){
    	// The whole string must match: an optional sign, digits, an optional decimal part, and the
    	// group may repeat, so "12", "-3.5" and "1.5-2" all pass. strSearch must not be null.
    	if (strSearch.matches("((-|\\+)?[0-9]+(\\.[0-9]+)?)+"))
    		return true;
    	else
    		return false;
    }
}
