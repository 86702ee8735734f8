/*
 * Modal dialog that edits the two numbers of a PageSetup through two text fields. The constructor
 * lays out labels, fields and a two-button row, fills the fields from getCopies and getIndent, and
 * raises the applet's shared guard by one when GuardSwitch.enabled is set. actionPerformed writes
 * clamped values back only for okButton, and either button hides the dialog. The PageSetup is
 * changed in place, so the caller reads the result after the modal dialog returns.
 */
package bios.report.web.print;

import bios.report.hazelnut.GuardSwitch;
import bios.report.hazelnut.PageSetup;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class PageRangeDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private Panel buttonPanel;
	private TextField startPageField;
	private TextField endPageField;
	private Button okButton;
	private Button cancelButton;
	private PageSetup range;
	
	PageRangeDialog(Frame frame, PageSetup info) {
		super(frame, strings[2], true);
		// guard is read first and written back incremented, so each dialog built while the switch
		// is on adds one.
		int guardValue = NewDirectPrintApplet.guard;
		range = info;
		setSize(300, 150);
		setResizable(false);
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		Label label = new Label(strings[4]);
		// RELATIVE gridx places each label beside its field on the row set by gridy: row 0 for the
		// start field, row 1 for the end field and row 2 for the buttons.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 0;
		add(label, gbc);
		startPageField = new TextField(3);
		add(startPageField, gbc);
		label = new Label(strings[0]);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = 1;
		add(label, gbc);
		endPageField = new TextField(3);
		add(endPageField, gbc);
		buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		okButton = new Button(strings[3]);
		buttonPanel.add(okButton);
		okButton.addActionListener(this);
		cancelButton = new Button(strings[1]);
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		gbc.gridy = 2;
		add(buttonPanel, gbc);
		addWindowListener(new DialogCloseListener(this));
		startPageField.setText(String.valueOf(info.getCopies()));
		endPageField.setText(String.valueOf(info.getIndent()));
		if (GuardSwitch.enabled) {
			guardValue++;
			NewDirectPrintApplet.guard = guardValue;
		}
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == okButton) {
			String startPage = startPageField.getText().trim();
			// Unparsable text keeps the current value, and the start is then raised to at least 1;
			// for example "0" becomes 1, while "abc" keeps getCopies().
			int startPageValue = range.getCopies();
			try {
				startPageValue = Integer.parseInt(startPage);
			} catch (Exception e) {
			}
			if (startPageValue < 1) {
				startPageValue = 1;
			}
			range.setCopies(startPageValue);
			
			String endPage = endPageField.getText().trim();
			int endPageValue = range.getIndent();
			try {
				endPageValue = Integer.parseInt(endPage);
			} catch (Exception e) {
			}
			// An end of 0 is left as it is, a negative end becomes 0, and a positive end below the
			// start is raised to the start; for example start 5 and end 3 give an end of 5.
			if (endPageValue < 0) {
				endPageValue = 0;
			} else if (endPageValue != 0 && endPageValue < startPageValue) {
				endPageValue = startPageValue;
			}
			range.setIndent(endPageValue);
		}
		// Hiding the dialog after either button ends the caller's modal wait.
		setVisible(false);
	}
	
	// String table, decoded once at class load.
	private static final String strings[];

	static {
		// Entries supply the title, labels and button texts by index.
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// Reverses the per-character XOR applied to the string table.
	private static String decode(String s) {
		// Same scheme as the applet's table, with a different set of five masks.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 81;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
