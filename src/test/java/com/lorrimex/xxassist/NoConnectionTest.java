/*
 * Checks a first start with no usable connection: once the hosts file is removed, the program says
 * it can't download, yet it still finishes starting with an empty tenten table and no zip in the
 * user folder.
 */
package com.lorrimex.xxassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs in a JVM of its own (see the pom), with no hosts file, so www.cnn.com doesn't resolve.
 */
public class NoConnectionTest {

	@Test
	public void firstStartWithNoConnectionSaysSoAndDownloadsNothing() throws Exception {
		XXATest.HOSTS.delete();
		// XXATest's class setup doesn't run for this class, so the download location is set here
		// as well.
		System.setProperty("remoteURLSQLite", XXATest.ZIP.toURI().toString());
		XXATest.wipe();
		XXATest.serve(XXATest.CSV);
		FutureTask<XXA> start = XXATest.start();
		assertEquals("An internet connection must be available to download the data files", XXATest.closeMessage());
		start.get(20, TimeUnit.SECONDS);
		assertTrue(Utility.db.tableExists("tenten"));
		assertEquals(0, XXATest.rows("select * from tenten"));
		assertFalse(new File(Utility.userFolder + "tenten.csv.zip").exists());
	}
}
