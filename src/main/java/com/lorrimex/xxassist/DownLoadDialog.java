package com.lorrimex.xxassist;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DownLoadDialog extends JDialog {
	private static final long serialVersionUID = 2898810337490687040L;
	private static final String remoteURLSQLite = "https://www.ten-ten.org/download/tenten.csv.zip";

	private JLabel lblStatus;
	private JLabel lblFile;
	private JProgressBar progressBar;
	private FileOutputStream os = null;	

	public DownLoadDialog(JFrame parent) {
		setTitle("File Downloader");
		setBounds(100, 100, 450, 116);
		
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.SOUTH);
		panel.setLayout(new CardLayout(0, 0));
		
		JPanel panel_2 = new JPanel();
		panel.add(panel_2, "name_840294220377658");
		panel_2.setLayout(new CardLayout(0, 0));
		
		progressBar = new JProgressBar();
		progressBar.setMaximum(10);
		panel_2.add(progressBar, "name_840315732421097");
		
		JPanel panel_1 = new JPanel();
		getContentPane().add(panel_1, BorderLayout.NORTH);
		panel_1.setLayout(new CardLayout(0, 0));
		
		lblFile = new JLabel("New label");
		lblFile.setFont(new Font("Tahoma", Font.PLAIN, 14));
		panel_1.add(lblFile, "name_840331925346844");
		
		JPanel panel_3 = new JPanel();
		getContentPane().add(panel_3, BorderLayout.CENTER);
		panel_3.setLayout(new BorderLayout(0, 0));
		
		lblStatus = new JLabel("New label");
		lblStatus.setFont(new Font("Tahoma", Font.PLAIN, 14));
		panel_3.add(lblStatus, BorderLayout.SOUTH);
		

		setVisible(true);
		super.setLocationRelativeTo(parent);
	}

	/**
	 * Opens the local file before the request starts, so a path that can't be created throws here
	 * and no download begins. The callbacks below run on the download thread.
	 */
	public void doDownload(final String local) throws FileNotFoundException {
		FileDownload req;
		String remote = System.getProperty("remoteURLSQLite", remoteURLSQLite);

		lblFile.setText("Downloading datafile, Standby.....");

		os = new FileOutputStream(local);

		req = new FileDownload(new FileDownloadEvent() {
			public void dataReadProgress(int done, int total, int read, byte[] data) {
				// The maximum of 10 set in the constructor marks the bar as not yet sized; the
				// first callback replaces it with the reported total. A total of -1 (no length
				// sent) leaves the bar indeterminate and shows the bytes read.
				if (total < 0)
					progressBar.setIndeterminate(true);
				else if (progressBar.getMaximum() == 10)
					progressBar.setMaximum(total);
				// The float cast keeps integer division from giving 0 until the end; e.g.
				// done=2048, total=8192 shows 25.0%.
				lblStatus.setText(total < 0 ? "Progress: " + done + " bytes" : "Progress: " + ((float)done / total) * 100 + "%");
				progressBar.setValue(done);
				try {
					// Only the first `read` bytes of the buffer are valid; the last chunk is
					// usually shorter than the buffer.
					os.write(data, 0, read);
				} catch (IOException e) {
					// Stops the download; FileDownload then reports it to done as an error.
					throw new RuntimeException(e);
				}
			}

			// Called once after the read loop ends, whether or not an error occurred. After an
			// error the partial file is neither unzipped nor imported, so the data stay as they are.
			public void done(boolean error) {
				if (error) {
					try {
						os.close();
					} catch (IOException e) {
						ExceptionHandler.printStackTrace(e.getMessage(), e.getStackTrace());
					}
					JOptionPane.showMessageDialog(null, "The download failed.  The data were not changed.");
					dispose();
					return;
				}
				UnZip.Execute(local);
				lblStatus.setText("Download Completed.");
				try {
					os.flush();
					os.close();
					JOptionPane.showMessageDialog(null, "Click OK to begin data import.  This will take a few moments");
					// Imports the unzipped CSV, e.g. "dir/tenten.csv.zip" becomes
					// "dir/tenten.csv".
					Utility.db.importCSVFile(local.replaceAll("\\.zip$", ""));
				} catch (IOException e) {
					ExceptionHandler.printStackTrace(e.getMessage(), e.getStackTrace());
				}
				// The dialog is disposed even if closing or importing threw.
				dispose();
			}
		});
		req.request(remote);
	}
}
