/*
 * Provides a Swing lookup window over a local database of records keyed by a Ten-Ten number, each
 * holding a callsign, name, five additional calls, QTH, status and a note. The constructor
 * restores look and feel and window position from Preferences, connects, and when the tenten table
 * is missing creates the tables and downloads data. Search text goes through doSearch to a
 * Ten-Ten, name or callsign query; one hit is shown by displayRecord, several fill a combo box
 * whose selection feeds doTenTen. The Add button stores the note against the shown Ten-Ten number.
 */
package com.lorrimex.xxassist;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;

public class XXA {
	
	/**
	 * Main window, built in initialize; it must exist before the constructor adds look-and-feel
	 * items, packs it or places it.
	 */
	private JFrame frmXxassistant;
	
	private JTextField textSearch;
	private JTextField textName;
	private JTextField textCallsign;
	private JTextField textTenTen;
	private JTextField textAddlCall1;
	private JTextField textAddlCall2;
	private JTextField textAddlCall3;
	private JTextField textAddlCall4;
	private JTextField textAddlCall5;
	private JTextField textQTH;
	private JTextArea textArea;
	/**
	 * Hidden until fillSearchBox lists several matches; entry 0 is always a blank placeholder that
	 * the item listener ignores.
	 */
	private JComboBox<String> comboSearch;
	
	private JLabel lblRecords;
	private JLabel lblSK;
	JLabel lblLastIssued;
	JLabel lblLastUpdate;
	
	/**
	 * Shared between fillSearchBox, which refills it, and comboSearch, which displays it.
	 */
	private DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<String>();
	/**
	 * Installed look-and-feel entries; an index into this array is the value stored under the
	 * LookAndFeel preference and also the index into lafItems.
	 */
	private UIManager.LookAndFeelInfo lafInfo[] = UIManager.getInstalledLookAndFeels();
	private JMenu mnSetLookAnd;
	private ButtonGroup lafGroup = new ButtonGroup();
	private JRadioButtonMenuItem laf0;
	private JRadioButtonMenuItem laf1;
	private JRadioButtonMenuItem laf2;
	private JRadioButtonMenuItem laf3;
	private JRadioButtonMenuItem laf4;
	private JRadioButtonMenuItem laf5;
	private JRadioButtonMenuItem laf6;
	private JRadioButtonMenuItem laf7;
	private JRadioButtonMenuItem laf8;
	private JRadioButtonMenuItem laf9;
	/**
	 * The laf fields are still null when this initializer runs, so the array starts as ten null
	 * slots; the constructor fills one slot per installed look and feel.
	 */
	private JRadioButtonMenuItem lafItems[] = new JRadioButtonMenuItem[]{laf0,laf1,laf2,laf3,laf4,laf5,laf6,laf7,laf8,laf9};

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the event dispatch thread; any exception while building
		// it is only printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					XXA window = new XXA();
					window.frmXxassistant.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public XXA() {
		// Preferences must be set before initialize, because the move listener and SetLookAndFeel
		// both write to it.
		Utility.prefs = Preferences.userRoot().node(this.getClass().getName());
		// initialize creates the frame and mnSetLookAnd, so it has to run before the loop below
		// adds menu items and before SetLookAndFeel packs the frame.
		initialize();
		for(int x=0;x<lafInfo.length;x++){
			lafItems[x] = new JRadioButtonMenuItem(lafInfo[x].getName());
			// Final copy of the loop index so each listener captures its own value.
			final int lafIndex=x;
			lafItems[x].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SetLookAndFeel(lafIndex);
				}
			});
			mnSetLookAnd.add(lafItems[x]);
			lafGroup.add(lafItems[x]);
		}
		// Restores the saved choice, defaulting to index 0, the first installed look and feel;
		// this also marks the matching radio item as selected.
		SetLookAndFeel(Utility.prefs.getInt("LookAndFeel", 0));
		
		// Packing before setLocation keeps the saved top-left corner, which defaults to 100,100.
		frmXxassistant.pack();
		frmXxassistant.setLocation(Utility.prefs.getInt("left", 100),Utility.prefs.getInt("top", 100));
		
		// The folder is made before connecting and before any download, which is written into it
		// as tenten.csv.zip.
		File theDir = new File(Utility.userFolder);
		if (!theDir.exists()) {
			System.out.println("creating directory: " + Utility.userFolder);
			boolean result = theDir.mkdir();
			if (result) {
				System.out.println("DIR created");
			}
		}
		Utility.db.connect(Utility.dbFile);
		// A missing tenten table is taken as a first run: CreateData builds the schema and then
		// downloads data.
		if (!Utility.db.tableExists("tenten"))
			CreateData();
		try {
			postLastIssued();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Fills the two status labels. The last issued number is one below the Ten-Ten of the first
	 * row returned with an empty call and ten above 77000; a row with ten 80123 gives "Last Issued
	 * :80122". Each label keeps its text when its query returns no row.
	 */
	private void postLastIssued() throws SQLException {
		String sql = "select ten from tenten where call = '' and ten > 77000 limit 1";
		ResultSet rs = Utility.db.ExecuteQuery(sql);
		if (rs.next()) {
			int last = Integer.parseInt(rs.getString("ten")) - 1;
			lblLastIssued.setText("Last Issued :" + last + "   ");
		}
		sql = "select ldate from lastupdate limit 1";
		rs = Utility.db.ExecuteQuery(sql);
		if (rs.next()){
			String udate = rs.getString("ldate");
			lblLastUpdate.setText("Last Update :" + udate);
		}
	}


	/**
	 * Creates the record, note and last-update tables plus an index on notes.ten, which
	 * displayRecord and addNote look up by, then loads data.
	 */
	private void CreateData() {
		Utility.db.ExecuteNonQuery("CREATE TABLE tenten (ten INTEGER,call varchar(10),name varchar(40),"
				+ "qth varchar(40), status INTEGER,pcall1 varchar(10),pcall2 varchar(10),"
				+ "pcall3 varchar(10),pcall4 varchar(10),pcall5 varchar(10),gdpr integer,notes text);");
		Utility.db.ExecuteNonQuery("CREATE TABLE notes (note TEXT, ten INTEGER)");	
		Utility.db.ExecuteNonQuery("CREATE TABLE lastupdate (ldate TEXT)");	
		Utility.db.ExecuteNonQuery("CREATE INDEX _note on notes (ten ASC);");
		FetchData();
	}

	/**
	 * Runs only when Utility.isInternetUp reports a connection; otherwise a message is shown and
	 * nothing changes.
	 */
	private void FetchData() {
		if (Utility.isInternetUp()) {
			try {
				new DownLoadDialog(frmXxassistant)
						.doDownload(Utility.userFolder + "tenten.csv.zip");
				// Refreshes the last issued label from the downloaded data before the timestamp is
				// written.
				postLastIssued();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dateobj = new Date();
				System.out.println(df.format(dateobj));
				// The table is emptied first so it holds the single row that postLastIssued reads.
				Utility.db.ExecuteNonQuery("delete from lastupdate");
				String sql = "Insert into lastupdate values('" +  df.format(dateobj) + "')";
				Utility.db.ExecuteNonQuery(sql);
				// Called again so the last update label shows the timestamp just stored.
				postLastIssued();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else
			JOptionPane.showMessageDialog(frmXxassistant,
					"An internet connection must be available to download the data files");
	}

	/**
	 * Dispatches on the upper-cased input: numeric text searches by Ten-Ten, a leading ! searches
	 * by name with the ! removed, anything else by callsign. So "!jones" becomes a name search for
	 * "JONES" and "w1aw" a callsign search for "W1AW".
	 */
	private void doSearch() throws SQLException {
		String strSearch = textSearch.getText().toUpperCase();
		// Hides the list and count from an earlier search; fillSearchBox shows them again when it
		// has several matches.
		comboSearch.setVisible(false);
		lblRecords.setVisible(false);
		if (Utility.isNumeric(strSearch)) {
			doTenTen(strSearch);
		} else if (strSearch.startsWith("!")) {
			doName(strSearch.substring(1)); //delete the !
		} else {
			doCallsign(strSearch);
		}
		// Clears the input after every search so the next entry starts empty.
		textSearch.setText("");
	}

	/**
	 * Searches call, then pcall1, then pcall2, moving to the next column only when the one before
	 * matched nothing. In each column one match is shown directly and several go to the list; "No
	 * record Found" appears only after all three come up empty.
	 */
	private void doCallsign(String strSearch) throws SQLException {
		clearFields();
		// escape quotes for the SQL string literal
		strSearch = strSearch.replace("'", "''");
		int rowCount = 0;
	    String sql;
	    // A % or _ switches to LIKE, here and in the additional call searches below; any other
	    // input is matched exactly.
	    boolean wildcard = strSearch.contains("%") || strSearch.contains("_");
	    // Example: "W1%" uses LIKE and matches every call starting with W1, while "W1AW" must
	    // equal the call exactly.
	    if (wildcard)
	    	sql = "select * from `tenten` where `call` LIKE '" + strSearch + "'";
		else
			sql = "select * from `tenten` where `call`='" + strSearch + "'"; 
		ResultSet resultSet = Utility.db.ExecuteQuery(sql);
		rowCount = Utility.db.getRowCount(resultSet);
		// Now move to 1st row and if more than 1 row return multiple notice
		resultSet = Utility.db.ExecuteQuery(sql);
		if (rowCount > 1)
			fillSearchBox(resultSet, false);
		else if (rowCount == 1) {
			displayRecord(resultSet);
		} else if (rowCount == 0) {
			// pcall1 and pcall2 use the same exact-or-LIKE choice made above, with the same
			// count-then-requery steps.
			sql = "select * from `tenten` where pcall1" + (wildcard ? " LIKE '" : "='") + strSearch + "'";
			resultSet = Utility.db.ExecuteQuery(sql);
			rowCount = Utility.db.getRowCount(resultSet);
			resultSet = Utility.db.ExecuteQuery(sql);
			if (rowCount > 1)
				fillSearchBox(resultSet, false);
			else if (rowCount == 1) {
				displayRecord(resultSet);
			} else if (rowCount == 0) {
				sql = "select * from `tenten` where pcall2" + (wildcard ? " LIKE '" : "='") + strSearch + "'";
				resultSet = Utility.db.ExecuteQuery(sql);
				rowCount = Utility.db.getRowCount(resultSet);
				resultSet = Utility.db.ExecuteQuery(sql);
				if (rowCount > 1)
					fillSearchBox(resultSet, false);
				else if (rowCount == 1) {
					displayRecord(resultSet);
				}else
					JOptionPane.showMessageDialog(frmXxassistant, "No record Found");
			}
		}
	}

	/**
	 * strSearch comes from doSearch after Utility.isNumeric accepted it, or from the last field of
	 * a list entry; displayRecord shows only the first matching row.
	 */
	private void doTenTen(String strSearch) throws SQLException {
		clearFields();
		// Also hides the list, so choosing an entry replaces the list with the chosen record.
		comboSearch.setVisible(false);
	    String sql = "select * from `tenten` where Ten=" + strSearch;
		ResultSet resultSet = Utility.db.ExecuteQuery(sql);
		displayRecord(resultSet);
	}

	/**
	 * Reads only the next row, so callers pass a result set positioned before its first row. It
	 * doesn't blank the fields itself, which is why callers run clearFields first.
	 */
	private void displayRecord(ResultSet resultSet) throws SQLException {
		if (resultSet.next()) {
			textTenTen.setText(resultSet.getString("ten"));
			textCallsign.setText(resultSet.getString("call"));
			textName.setText(resultSet.getString("name"));
			textAddlCall1.setText(resultSet.getString("pcall1"));
			textAddlCall2.setText(resultSet.getString("pcall2"));
			textAddlCall3.setText(resultSet.getString("pcall3"));
			textAddlCall4.setText(resultSet.getString("pcall4"));
			textAddlCall5.setText(resultSet.getString("pcall5"));
			textQTH.setText(resultSet.getString("qth"));
			String status = resultSet.getString("Status");
			// A status of "2" shows the red lblSK label; any other value hides it.
			lblSK.setVisible(status.equals("2"));
			// The note is looked up by the Ten-Ten just written to the field; only the first note
			// row is shown, and the area stays blank when there is none.
			String sql = "select * from notes where ten=" + textTenTen.getText();
			ResultSet rs = Utility.db.ExecuteQuery(sql);
			if(rs.next()){
				textArea.setText(rs.getString("note"));
			}
		}
		else {
			JOptionPane.showMessageDialog(frmXxassistant, "No record located");
		}
	}

	/**
	 * Resets every record field, the note area and lblSK so a new result never mixes with the
	 * previous one.
	 */
	private void clearFields() {
		textAddlCall1.setText("");
		textAddlCall2.setText("");
		textAddlCall3.setText("");
		textAddlCall4.setText("");
		textAddlCall5.setText("");
		textCallsign.setText("");
		textName.setText("");
		textQTH.setText("");
		textTenTen.setText("");
		textArea.setText("");
		lblSK.setVisible(false);
	}

	private void doName(String strSearch) throws SQLException {
		clearFields();
		// escape quotes for the SQL string literal
		strSearch = strSearch.replace("'", "''");
		// The term is wrapped in % on both sides, so "!ON" finds any name containing ON. Only ten,
		// call and name are selected, which is all fillSearchBox reads, and results always go to
		// the list, even a single match.
		String sql = "select ten,call,name from `tenten` where `name` like '%" + strSearch + "%'";
		ResultSet resultSet = Utility.db.ExecuteQuery(sql);
		fillSearchBox(resultSet, true);
	}

	/**
	 * Builds one comma-joined entry per row, name,call,ten for name searches and call,name,ten
	 * otherwise, so sorting the whole strings orders the list by name or by call respectively.
	 */
	private void fillSearchBox(ResultSet resultSet, boolean isName) throws SQLException {
		comboModel.removeAllElements();
		 List<String> list= new ArrayList<String>();
		while (resultSet.next()) {
	          String str = "";
	          if (isName) {
	            str += resultSet.getString("name").trim() + ",";
	            str += resultSet.getString("call").trim() + ",";
	            str += resultSet.getString("ten").trim();
	          }
	          else {
	            str += resultSet.getString("call").trim() + ",";
	            str += resultSet.getString("name").trim() + ",";
	            str += resultSet.getString("ten").trim();
	          }
	          list.add(str);
	        }
		Collections.sort(list);
		// The blank first entry keeps index 0 as "nothing chosen"; the count subtracts it, so
		// three rows give "Records: 3" and no rows give "Records: 0".
		list.add(0,"");
		for (String item : list) {
			comboModel.addElement(item);
		}
	    lblRecords.setText("Records: " + (list.size()-1));
		lblRecords.setVisible(true);
		comboSearch.setVisible(true);
	}
	
	  /**
	   * Marks the radio item, applies the look and feel, redraws the whole frame and repacks it,
	   * since the new look may change component sizes. The index is stored only after
	   * setLookAndFeel succeeds, so a failed switch leaves the old preference in place.
	   */
	  private void SetLookAndFeel(int index) {
		    try {
		    	lafItems[index].setSelected(true);
		      UIManager.setLookAndFeel(lafInfo[index].getClassName());
		      SwingUtilities.updateComponentTreeUI(frmXxassistant);
		      Utility.prefs.putInt("LookAndFeel", index);
		      frmXxassistant.pack();
		    }
		    catch (ClassNotFoundException e) { e.printStackTrace(); }
		    catch (InstantiationException e) { e.printStackTrace(); }
		    catch (IllegalAccessException e) { e.printStackTrace(); }
		    catch (UnsupportedLookAndFeelException e) { e.printStackTrace(); }
		  }

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmXxassistant = new JFrame();
		frmXxassistant.setIconImage(Toolkit.getDefaultToolkit().getImage(XXA.class.getResource("/com/lorrimex/xxassist/catfish.png")));
		// Each move stores the new top-left corner, which the constructor reads back on the next
		// start.
		frmXxassistant.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				Utility.prefs.putInt("left", frmXxassistant.getLocation().x);
				Utility.prefs.putInt("top", frmXxassistant.getLocation().y);
			}
		});
		frmXxassistant.setTitle("XXAssistant");
		frmXxassistant.setBounds(100, 100, 384, 460);
		frmXxassistant.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		frmXxassistant.setJMenuBar(menuBar);

		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);

		JMenuItem mntmFetchNewData = new JMenuItem("Fetch New Data");
		mntmFetchNewData.setIcon(new ImageIcon(XXA.class.getResource("/com/lorrimex/xxassist/file-manager.png")));
		mntmFetchNewData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FetchData();
			}
		});
		mnFile.add(mntmFetchNewData);

		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.setIcon(new ImageIcon(XXA.class.getResource("/com/lorrimex/xxassist/exit.png")));
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		
		// Left empty here; the constructor adds one radio item per installed look and feel.
		mnSetLookAnd = new JMenu("Look and feel");
		mnSetLookAnd.setIcon(new ImageIcon(XXA.class.getResource("/com/lorrimex/xxassist/applications-office.png")));
		mnFile.add(mnSetLookAnd);
		
		JSeparator separator = new JSeparator();
		mnFile.add(separator);
		mnFile.add(mntmExit);

		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);

		JMenuItem mntmContents = new JMenuItem("Contents");
		mntmContents.setIcon(new ImageIcon(XXA.class.getResource("/com/lorrimex/xxassist/help.png")));
		mnHelp.add(mntmContents);

		JMenuItem mntmAbout = new JMenuItem("About");
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog dlg = new AboutDialog();
				dlg.setLocationRelativeTo(frmXxassistant);
				dlg.setVisible(true);
			}
		});
		mntmAbout.setIcon(new ImageIcon(XXA.class.getResource("/com/lorrimex/xxassist/about_kde.png")));
		mnHelp.add(mntmAbout);
		frmXxassistant.getContentPane().setLayout(
				new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC, },
						new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("default:grow"),
								FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC }));

		JLabel lblInstructions = new JLabel("<html>Enter a Ten-Ten #, a callsign or a name.  Names must be prefaced with an<br>"
				+ "exclaimtion mark (!jones).  Wildcard characters % and _ may be used.<br>Data Updates are provided every 24 hours.</html>");
		frmXxassistant.getContentPane().add(lblInstructions, "2, 2");

		JPanel panel = new JPanel();
		frmXxassistant.getContentPane().add(panel, "2, 4, fill, fill");
		panel.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, },
				new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, }));

		JLabel lblSearchText = new JLabel("Search Text");
		panel.add(lblSearchText, "1, 1");

		lblRecords = new JLabel("");
		panel.add(lblRecords, "3, 1, left, default");

		textSearch = new JTextField();
		// Searching runs when Enter is released; SQL errors go to ExceptionHandler and the form is
		// left as it was.
		textSearch.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					try {
						doSearch();
					} catch (SQLException e) {
						ExceptionHandler.printStackTrace(e.getMessage(), e.getStackTrace());
					}
				}
			}
		});
		panel.add(textSearch, "1, 3, fill, default");
		textSearch.setColumns(10);
		
		comboSearch = new JComboBox<String>(comboModel);
		comboSearch.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Ignores deselection events and the blank placeholder at index 0, so the blank
				// entry never starts a lookup.
				if ((e.getStateChange() == ItemEvent.SELECTED)&& (comboSearch.getSelectedIndex() !=0)) {
					String fields[]=comboSearch.getSelectedItem().toString().split(",");	
					try {
						// Ten-Ten is the last field in both entry orders (name,call,ten and
						// call,name,ten), and a name may itself hold commas.
						doTenTen(fields[fields.length - 1]);
					} catch (SQLException e1) {
						ExceptionHandler.printStackTrace(e1.getMessage(), e1.getStackTrace());
					}
				}
			}
		});
		comboSearch.setVisible(false);
		
		panel.add(comboSearch, "3, 3, 3, 1, fill, default");

		JPanel panel_1 = new JPanel();
		frmXxassistant.getContentPane().add(panel_1, "2, 6, fill, fill");
		panel_1.setLayout(new FormLayout(new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"),
				FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, }));

		JLabel lblTenten = new JLabel("Ten-Ten #");
		panel_1.add(lblTenten, "1, 1");

		JLabel lblCallSign = new JLabel("Call Sign");
		panel_1.add(lblCallSign, "3, 1");

		JLabel lblName = new JLabel("Name");
		panel_1.add(lblName, "5, 1");
		
		lblSK = new JLabel("Slient Key");
		lblSK.setVisible(false);
		lblSK.setForeground(Color.RED);
		lblSK.setFont(new Font("Tahoma", Font.BOLD, 11));
		panel_1.add(lblSK, "6, 1");

		textTenTen = new JTextField();
		panel_1.add(textTenTen, "1, 3, fill, default");
		textTenTen.setColumns(5);

		textCallsign = new JTextField();
		panel_1.add(textCallsign, "3, 3, fill, default");
		textCallsign.setColumns(7);

		textName = new JTextField();
		panel_1.add(textName, "5, 3, 2, 1, fill, default");
		textName.setColumns(10);

		JPanel panel_2 = new JPanel();
		frmXxassistant.getContentPane().add(panel_2, "2, 8, fill, fill");
		panel_2.setLayout(
				new FormLayout(
						new ColumnSpec[] { ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC,
								ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC,
								ColumnSpec.decode("default:grow"), },
						new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, }));

		JLabel lblPreviousCall = new JLabel("Additional Call  Sign 1");
		panel_2.add(lblPreviousCall, "1, 1");

		JLabel lblAdditionalCall = new JLabel("Additional Call Sign 2");
		panel_2.add(lblAdditionalCall, "3, 1");

		JLabel lblAdditionalCallSign = new JLabel("Additional Call Sign 3");
		panel_2.add(lblAdditionalCallSign, "5, 1");

		textAddlCall1 = new JTextField();
		panel_2.add(textAddlCall1, "1, 3, fill, default");
		textAddlCall1.setColumns(10);

		textAddlCall2 = new JTextField();
		panel_2.add(textAddlCall2, "3, 3, fill, default");
		textAddlCall2.setColumns(10);

		textAddlCall3 = new JTextField();
		panel_2.add(textAddlCall3, "5, 3, fill, default");
		textAddlCall3.setColumns(10);

		JLabel lblAdditionalCallSign_1 = new JLabel("Additional Call Sign 4");
		panel_2.add(lblAdditionalCallSign_1, "1, 5");

		JLabel lblAdditionalCallSign_2 = new JLabel("Additional Call Sign 5");
		panel_2.add(lblAdditionalCallSign_2, "3, 5");

		JLabel lblQth = new JLabel("QTH");
		panel_2.add(lblQth, "5, 5");

		textAddlCall4 = new JTextField();
		panel_2.add(textAddlCall4, "1, 7, fill, default");
		textAddlCall4.setColumns(10);

		textAddlCall5 = new JTextField();
		panel_2.add(textAddlCall5, "3, 7, fill, default");
		textAddlCall5.setColumns(10);

		textQTH = new JTextField();
		panel_2.add(textQTH, "5, 7, fill, default");
		textQTH.setColumns(10);

		JPanel panel_3 = new JPanel();
		frmXxassistant.getContentPane().add(panel_3, "2, 10, fill, fill");
		panel_3.setLayout(new FormLayout(
				new ColumnSpec[] { ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, },
				new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("default:grow"), }));

		JLabel lblEnterUserDefined = new JLabel("Enter User defined notes and commenets");
		panel_3.add(lblEnterUserDefined, "1, 1, default, bottom");

		JButton btnAdd = new JButton("Add");
		// Saves the note text for the record currently shown, through addNote.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNote();
			}
		});
		panel_3.add(btnAdd, "3, 1, default, bottom");

		textArea = new JTextArea();
		textArea.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textArea.setRows(5);
		panel_3.add(textArea, "1, 3, 3, 1, fill, fill");
		
		JPanel panel_4 = new JPanel();
		// Both status labels keep their placeholder text until postLastIssued finds data.
		frmXxassistant.getContentPane().add(panel_4, "2, 12, left, fill");
		panel_4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		lblLastIssued = new JLabel("New label");
		panel_4.add(lblLastIssued);
		
		lblLastUpdate = new JLabel("New label");
		panel_4.add(lblLastUpdate);
	}
	
	/**
	 * Saves the note area against the Ten-Ten shown in the form, inserting a row when none exists
	 * for that number and updating it otherwise. Returns without saving when the Ten-Ten field
	 * fails Utility.isNumeric.
	 */
	protected void addNote() {
		String sql = "";
		// Apostrophes become spaces and commas are removed before the text goes into the SQL
		// literal; for example "Don't, ok" is stored as "Don t ok".
		String note = textArea.getText().replaceAll("\\'"," ").replaceAll("\\,","");
		String ten = textTenTen.getText().trim();
		if (!Utility.isNumeric(ten))
			return;
		sql = "select * from notes where ten=" + ten;
		ResultSet rs = Utility.db.ExecuteQuery(sql);
		int row = Utility.db.getRowCount(rs);
		if (row == 0)
			sql = "insert into notes values('" + note + "'," + ten + ")";
		else
			sql = "update notes set note='" + note + "' where ten =" + ten ;
		Utility.db.ExecuteNonQuery(sql);	
	}
}
