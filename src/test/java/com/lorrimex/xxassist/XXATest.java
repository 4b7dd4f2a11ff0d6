/*
 * End-to-end tests of the XXA window. Each test wipes the user data folder, writes a zip holding
 * tenten.csv where the download reads it, and starts the program on the event thread as main does.
 * It then drives the window by clicking menu items, typing into the search box and answering
 * message boxes found among the open windows. Private widgets are reached by reflection through
 * field. closeMessage polls from the test thread for the next box and answers it, so every
 * expected message must be closed in the order the program shows it. After each test every window
 * is disposed.
 */
package com.lorrimex.xxassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives XXA as main starts it, under a display, with user.home and the resolver's hosts file under
 * target/ (see the pom). The download is pointed at a zip that the test writes.
 */
public class XXATest {

	/**
	 * Seven pipe-separated rows of twelve fields. As the tests read them, the fields are: number,
	 * callsign, name, two QTH fields (row 2 is shown with its second, row 5 with its first), a
	 * field where 2 shows the silent-key label, five additional calls, and a last field. With the
	 * two number-only rows, the start test expects Last Issued 77123, one below 77124.
	 */
	static final String CSV = "77124|||||0||||||0\n"
			+ "77125|||||0||||||0\n"
			+ "1|K1AAA|Tom Jones|Boston MA||1|WA1OLD|||||0\n"
			+ "2|K1AAA|Mary Jones||Salem MA|1||||||0\n"
			+ "3|W2BBB|\"Bob\" O'Smith|Albany NY||2|KB2OLD|N2OLD||||0\n"
			+ "4|N3CCC|Ann Walker|Erie PA||1||KC3OLD||||0\n"
			+ "77001|WB4DDD|Ed Brown|Macon GA||1||||||0\n";
	/**
	 * Its file URI goes into remoteURLSQLite, so a fetch reads this local zip; deleting the zip
	 * makes a download fail.
	 */
	static final File ZIP = new File("target/download.zip");
	static final File HOSTS = new File("target/hosts");

	/**
	 * Runs once before any test starts XXA, so every start sees the download location and a hosts
	 * file that lets names resolve.
	 */
	@BeforeClass
	public static void online() throws Exception {
		System.setProperty("remoteURLSQLite", ZIP.toURI().toString());
		Files.copy(Path.of("stubs/hosts"), HOSTS.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Disposing every window, leftover message boxes and download dialogs included, stops later
	 * tests' window scans from finding this test's dialogs.
	 */
	@After
	public void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void startShowsMenusAndLastIssuedAndLastUpdate() throws Exception {
		firstStart(CSV);
		XXA xxa = start().get(20, TimeUnit.SECONDS);
		JFrame frame = field(xxa, "frmXxassistant");
		assertEquals("XXAssistant", frame.getTitle());
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
		assertEquals("Last Issued :77123", xxa.lblLastIssued.getText().trim());
		// The label text doubles as the failure message, so a mismatch shows what was displayed.
		assertTrue(xxa.lblLastUpdate.getText(), xxa.lblLastUpdate.getText().matches("Last Update :\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void firstStartCreatesTheDataAndImportsTheDownload() throws Exception {
		firstStart(CSV);
		assertTrue(new File(Utility.dbFile).isFile());
		assertTrue(Utility.db.tableExists("notes"));
		assertTrue(Utility.db.indexExists("_note"));
		assertTrue(Utility.db.indexExists("_ten"));
		assertEquals(7, rows("select * from tenten"));
		assertEquals(1, rows("select * from lastupdate"));
		// Both the downloaded zip and the csv unpacked from it are deleted once the import
		// finishes.
		assertFalse(new File(Utility.userFolder + "tenten.csv.zip").exists());
		assertFalse(new File(Utility.userFolder + "tenten.csv").exists());
	}

	@Test
	public void fetchNewDataReplacesEveryRowOrKeepsThemAllWhenItFails() throws Exception {
		XXA xxa = firstStart(CSV);
		JFrame frame = field(xxa, "frmXxassistant");
		Runnable fetch = () -> frame.getJMenuBar().getMenu(0).getItem(0).doClick();
		// A download that fails, and one that can't be written to a full disk, import nothing.
		ZIP.delete();
		onEdt(fetch);
		assertEquals("The download failed.  The data were not changed.", closeMessage());
		// The download is saved here. A link to /dev/full in its place makes every write fail with
		// no space left, which needs a system that provides /dev/full. Files.delete throws when
		// the file is absent, so the failed fetch above must have left it behind.
		Path zip = Path.of(Utility.userFolder, "tenten.csv.zip");
		Files.delete(zip);
		Files.createSymbolicLink(zip, Path.of("/dev/full"));
		serve(CSV);
		onEdt(fetch);
		assertEquals("The download failed.  The data were not changed.", closeMessage());
		// Removing the link lets the following downloads write a real file.
		Files.delete(zip);
		// A duplicate Ten-Ten number fails the unique index, and the import is rolled back.
		serve(CSV + "1|K1DUP|Dup Jones|Boston MA||1||||||0\n");
		onEdt(fetch);
		// This import starts before it fails, so the start message comes first; the count of 7
		// shows the rollback kept the old rows.
		assertEquals("Click OK to begin data import.  This will take a few moments", closeMessage());
		assertTrue(closeMessage().startsWith("Data Import Failed.  The data were not changed."));
		assertEquals(7, rows("select * from tenten"));
		// With one valid row, the import replaces every old row, leaving 1 row in tenten and still
		// 1 in lastupdate.
		serve("9|K9NEW|New Member|Austin TX||1||||||0\n");
		onEdt(fetch);
		importDownload();
		assertEquals(1, rows("select * from tenten"));
		assertEquals(1, rows("select * from lastupdate"));
		search(xxa, "9");
		assertEquals("K9NEW", text(xxa, "textCallsign"));
	}

	@Test
	public void importTakesTheSecondQthStripsQuotesAndSkipsShortLines() throws Exception {
		wipe();
		// Row 5 ends early after its QTH and sixth field, row 6 stops after the callsign, and row
		// 7 is complete.
		serve(CSV + "5|K5EEE|Eve Short|Austin TX||1||||\n6|K6FFF\n7|K7GGG|Gus Last|Reno NV||1||||||0\n");
		XXA xxa = start().get(20, TimeUnit.SECONDS);
		// Two more messages come between the start and end messages: the short row 6, then an
		// insert statement. Nine rows result, CSV's seven plus rows 5 and 7, so row 6 is the one
		// dropped.
		importDownload("6|K6FFF\ninsert into tenten values(?,?,?,?,?,?,?,?,?,?,?,' ')");
		assertEquals(9, rows("select * from tenten"));
		search(xxa, "2");
		assertEquals("Salem MA", text(xxa, "textQTH"));
		search(xxa, "3");
		// "Bob" O'Smith loses its quotes, and its apostrophe becomes a space.
		assertEquals("Bob O Smith", text(xxa, "textName"));
		search(xxa, "5");
		assertEquals("Austin TX", text(xxa, "textQTH"));
		// Row 5's missing trailing fields leave its fifth additional call empty.
		assertEquals("", text(xxa, "textAddlCall5"));
		search(xxa, "7");
		assertEquals("K7GGG", text(xxa, "textCallsign"));
	}

	@Test
	public void searchByTenTenShowsTheRecordAndSilentKey() throws Exception {
		XXA xxa = firstStart(CSV);
		JLabel silentKey = field(xxa, "lblSK");
		search(xxa, "3");
		assertEquals("3", text(xxa, "textTenTen"));
		assertEquals("W2BBB", text(xxa, "textCallsign"));
		assertEquals("KB2OLD", text(xxa, "textAddlCall1"));
		assertEquals("N2OLD", text(xxa, "textAddlCall2"));
		assertEquals("Albany NY", text(xxa, "textQTH"));
		// Row 3's sixth field is 2 and row 1's is 1; only row 3 shows the silent-key label. The
		// search box is cleared after each search.
		assertTrue(silentKey.isVisible());
		assertEquals("", text(xxa, "textSearch"));
		search(xxa, "1");
		assertFalse(silentKey.isVisible());
		// An unknown number shows a message and clears the record fields.
		search(xxa, "999");
		assertEquals("No record located", closeMessage());
		assertEquals("", text(xxa, "textTenTen"));
	}

	@Test
	public void searchByCallsignMatchesExactlyOrLikeThenAdditionalCalls() throws Exception {
		XXA xxa = firstStart(CSV);
		// Callsign search ignores case. A % makes it a pattern (n3c% finds N3CCC), while n3c alone
		// finds nothing. wa1old and kc3old reach rows 1 and 4 through their first and second
		// additional calls.
		search(xxa, "w2bbb");
		assertEquals("3", text(xxa, "textTenTen"));
		search(xxa, "n3c%");
		assertEquals("4", text(xxa, "textTenTen"));
		search(xxa, "wa1old");
		assertEquals("1", text(xxa, "textTenTen"));
		search(xxa, "kc3old");
		assertEquals("4", text(xxa, "textTenTen"));
		search(xxa, "k1aaa");
		// Two rows share K1AAA, so a pick list fills: an empty first item, then
		// callsign,name,number entries, with a count of 2.
		assertEquals(List.of("", "K1AAA,Mary Jones,2", "K1AAA,Tom Jones,1"), pickList(xxa));
		assertEquals("Records: 2", ((JLabel) field(xxa, "lblRecords")).getText());
		search(xxa, "n3c");
		// This text differs from the number search's "No record located"; both must match exactly.
		assertEquals("No record Found", closeMessage());
	}

	@Test
	public void searchByNameFillsTheSortedPickListAndAPickShowsTheRecord() throws Exception {
		XXA xxa = firstStart(CSV);
		// A leading ! searches by name, and entries read name,callsign,number. Choosing index 2,
		// Tom Jones, shows record 1.
		search(xxa, "!jones");
		assertEquals(List.of("", "Mary Jones,K1AAA,2", "Tom Jones,K1AAA,1"), pickList(xxa));
		JComboBox<String> combo = field(xxa, "comboSearch");
		assertTrue(combo.isVisible());
		onEdt(() -> combo.setSelectedIndex(2));
		assertEquals("1", text(xxa, "textTenTen"));
		assertEquals("Tom Jones", text(xxa, "textName"));
	}

	@Test
	public void addStoresTheNoteThenUpdatesItAndDoesNothingWithNoRecord() throws Exception {
		XXA xxa = firstStart(CSV);
		JTextArea notes = field(xxa, "textArea");
		search(xxa, "3");
		onEdt(() -> notes.setText("Bob's, ok"));
		add(xxa);
		search(xxa, "1");
		assertEquals("", notes.getText());
		search(xxa, "3");
		// Traced: "Bob's, ok" is stored as "Bob s ok"; the apostrophe becomes a space and the
		// comma is dropped.
		assertEquals("Bob s ok", notes.getText());
		onEdt(() -> notes.setText("second"));
		add(xxa);
		search(xxa, "3");
		assertEquals("second", notes.getText());
		// Adding again for the same record updates its note, so notes still holds one row.
		assertEquals(1, rows("select * from notes"));
		search(xxa, "999");
		closeMessage();
		onEdt(() -> notes.setText("nobody"));
		// After a failed search no record is shown, so Add stores nothing.
		add(xxa);
		assertEquals(1, rows("select * from notes"));
	}

	@Test
	public void lookAndFeelItemIsAppliedAndUsedAtTheNextStart() throws Exception {
		XXA xxa = firstStart(CSV);
		JMenu menu = field(xxa, "mnSetLookAnd");
		// Takes item 1 if item 0 is already the current look and feel, else item 0, so the click
		// changes it.
		int pick = UIManager.getLookAndFeel().getName().equals(menu.getItem(0).getText()) ? 1 : 0;
		onEdt(() -> menu.getItem(pick).doClick());
		assertEquals(menu.getItem(pick).getText(), UIManager.getLookAndFeel().getName());
		XXA next = start().get(20, TimeUnit.SECONDS);
		// A new XXA marks the same item as selected, so the choice was saved for the next start.
		assertTrue(((JMenu) field(next, "mnSetLookAnd")).getItem(pick).isSelected());
	}

	@Test
	public void windowPositionIsRestoredAtTheNextStart() throws Exception {
		// This is the saved left position, or 100 when none is stored; each place tried differs
		// from the previous one.
		int left = Preferences.userRoot().node(XXA.class.getName()).getInt("left", 100);
		JFrame frame = field(firstStart(CSV), "frmXxassistant");
		// With no window manager the display now and then reports a new frame's first place after
		// the one it is put at, and the frame stays there; so up to three starts are tried, each
		// moving the frame away from where it was put.
		for (int i = 0; i < 3; i++) {
			Point place = new Point(left == 150 ? 160 : 150, 120);
			JFrame moved = frame;
			onEdt(() -> moved.setLocation(place));
			// The program saves left and top when the frame moves; waitFor gives it about 2 s.
			assertTrue(waitFor(() -> Utility.prefs.getInt("left", 0) == place.x && Utility.prefs.getInt("top", 0) == place.y));
			frame = field(start().get(20, TimeUnit.SECONDS), "frmXxassistant");
			Thread.sleep(1000);
			if (frame.getLocation().equals(place))
				return;
			left = place.x;
		}
		fail("the saved position was not restored");
	}

	@Test
	public void aboutOpensOverTheMainWindow() throws Exception {
		XXA xxa = firstStart(CSV);
		JFrame frame = field(xxa, "frmXxassistant");
		// About is the second item of the Help menu; its dialog's centre must fall inside the main
		// frame.
		onEdt(() -> frame.getJMenuBar().getMenu(1).getItem(1).doClick());
		JDialog about = null;
		for (Window w : Window.getWindows())
			if (w instanceof AboutDialog && w.isShowing())
				about = (JDialog) w;
		Rectangle bounds = about.getBounds();
		assertTrue(frame.getBounds().contains(bounds.getCenterX(), bounds.getCenterY()));
	}

	/** A first start: no data folder, so the program creates it and imports the download. */
	static XXA firstStart(String csv) throws Exception {
		wipe();
		serve(csv);
		XXA xxa = start().get(20, TimeUnit.SECONDS);
		importDownload();
		return xxa;
	}

	static void wipe() throws Exception {
		// The database is closed first so its file can be deleted.
		Utility.db.close();
		File folder = new File(Utility.userFolder);
		// listFiles is null when the folder doesn't exist yet. Only files directly inside it are
		// deleted, and folder.delete quietly fails if anything is left.
		File[] files = folder.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		folder.delete();
	}

	/** Writes the zip that the download fetches, holding tenten.csv. */
	static void serve(String csv) throws Exception {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(ZIP))) {
			zos.putNextEntry(new ZipEntry("tenten.csv"));
			// getBytes uses the platform's default charset; closing the stream finishes the entry
			// and the archive.
			zos.write(csv.getBytes());
		}
	}

	/** Builds and shows the window the way XXA.main does. */
	static FutureTask<XXA> start() {
		// The window is built on the event thread; get on the returned task waits for it and
		// rethrows a constructor failure wrapped in ExecutionException.
		FutureTask<XXA> task = new FutureTask<XXA>(() -> {
			XXA xxa = new XXA();
			((JFrame) field(xxa, "frmXxassistant")).setVisible(true);
			return xxa;
		});
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** Clicks through the download's message boxes, any skipped rows between them. */
	static void importDownload(String... skipped) throws Exception {
		// The messages must come in exactly this order. Afterwards the test waits, about 2 s at
		// most, until no download dialog is still displayable.
		assertEquals("Click OK to begin data import.  This will take a few moments", closeMessage());
		for (String row : skipped)
			assertEquals(row, closeMessage());
		assertEquals("Data Import Is Complete", closeMessage());
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof DownLoadDialog && w.isDisplayable())
					return false;
			return true;
		}));
	}

	/** Waits for a message box, closes it with OK and returns its text. */
	static String closeMessage() throws Exception {
		// 400 polls 50 ms apart give about 20 s for a box to appear. A box is a showing JDialog
		// whose first content component is a JOptionPane, and setting its value to OK closes it.
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
					// This empty task runs only after the events queued by the close, so those are
					// handled before the text is returned.
					onEdt(() -> {});
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
		fail("no message box");
		return null;
	}

	static void search(XXA xxa, String text) throws Exception {
		JTextField box = field(xxa, "textSearch");
		// invokeLater is used, not onEdt, because the Enter handler may open a message box, and
		// onEdt would not return until that box closed. A modal box runs its own event loop, so
		// the empty task below still completes, leaving closeMessage to close the box.
		SwingUtilities.invokeLater(() -> {
			box.setText(text);
			// The program searches on release of Enter, so a KEY_RELEASED event is sent straight
			// to the field.
			box.dispatchEvent(new KeyEvent(box, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_ENTER, '\n'));
		});
		onEdt(() -> {});
	}

	/** Presses the Add button beside the notes area. */
	static void add(XXA xxa) throws Exception {
		JTextArea notes = field(xxa, "textArea");
		// The Add button is taken to be the component after the notes area in their shared parent.
		onEdt(() -> ((JButton) notes.getParent().getComponent(1)).doClick());
	}

	static List<String> pickList(XXA xxa) throws Exception {
		DefaultComboBoxModel<String> model = field(xxa, "comboModel");
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++)
			items.add(model.getElementAt(i));
		return items;
	}

	static String text(XXA xxa, String name) throws Exception {
		return ((JTextField) field(xxa, name)).getText();
	}

	static int rows(String sql) {
		return Utility.db.getRowCount(Utility.db.ExecuteQuery(sql));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(XXA xxa, String name) throws Exception {
		// Reads a private field of XXA by name; because of the unchecked cast, a wrong type fails
		// with ClassCastException where the result is assigned.
		Field f = XXA.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(xxa);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static boolean waitFor(BooleanSupplier condition) throws Exception {
		// Polls up to 40 times, 50 ms apart (about 2 s), then checks once more so the result
		// reflects the last state.
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		return condition.getAsBoolean();
	}
}
