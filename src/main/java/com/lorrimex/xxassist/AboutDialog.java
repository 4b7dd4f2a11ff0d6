/*
 * Shows a small About window: a centred two-line label fills the content pane and a right-aligned
 * OK button sits in a panel along the bottom edge. Pressing OK disposes the dialog, just as
 * closing it from its title bar does.
 */
package com.lorrimex.xxassist;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 4315823412093478245L;

	public AboutDialog() {
		setTitle("About XXAssistant");
		setBounds(100, 100, 340, 140);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(0, 0));

		// Wrapping the text in HTML lets the label break at the br tag and centre both lines;
		// plain label text stays on one line.
		JLabel lblName = new JLabel("<html><center>XXAssistant<br>Ten-Ten member roster lookup</center></html>");
		lblName.setHorizontalAlignment(SwingConstants.CENTER);
		lblName.setFont(new Font("Tahoma", Font.PLAIN, 14));
		getContentPane().add(lblName, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(panel, BorderLayout.SOUTH);

		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panel.add(btnOk);
	}
}
