/*
 * Collects a new portfolio's name, description and space-separated symbols in a dialog; pressing
 * Create passes the three texts to Controller.createPortFolio, which appends and saves the
 * portfolio, then closes the dialog. setController must be called before Create is pressed. Cancel
 * and closing the window dispose the dialog without saving anything.
 */
package com.evrelia.stock.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class CreatePort extends JDialog {
	
	/**
	 * Null until setController is called.
	 */
	private Controller controller;

	private JButton cancelButton,  createButton;
	private JLabel descLabel,  nameLabel,  symbolsLabel;
	private JScrollPane descScroll,  symbolsScroll;
	private JSeparator separator1,  separator2,  separator3,  separator4;
	private JTextField nameField;
	private JTextArea descArea,  symbolsArea;
	
	public CreatePort(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}
	
	private void initComponents() {
		nameLabel = new JLabel();
		nameField = new JTextField();
		descLabel = new JLabel();
		descScroll = new JScrollPane();
		descArea = new JTextArea();
		separator1 = new JSeparator();
		separator2 = new JSeparator();
		symbolsLabel = new JLabel();
		symbolsScroll = new JScrollPane();
		symbolsArea = new JTextArea();
		separator3 = new JSeparator();
		createButton = new JButton();
		cancelButton = new JButton();
		separator4 = new JSeparator();

		// AbsoluteLayout places each component at the x, y, width and height of its constraints;
		// -1 means preferred size.
		getContentPane().setLayout(new AbsoluteLayout());

		setTitle("Create New Portfolio");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		nameLabel.setText("Portfolio Name :");
		getContentPane().add(nameLabel, new AbsoluteConstraints(10, 10, -1, -1));
		getContentPane().add(nameField, new AbsoluteConstraints(120, 10, 250, 20));

		descLabel.setText("Description :");
		getContentPane().add(descLabel, new AbsoluteConstraints(10, 50, -1, -1));

		descScroll.setViewportView(descArea);
		getContentPane().add(descScroll, new AbsoluteConstraints(120, 70, 250, 100));

		getContentPane().add(separator1, new AbsoluteConstraints(0, 40, 400, 3));
		getContentPane().add(separator2, new AbsoluteConstraints(0, 180, 400, 3));

		// The text is not split here; it is handed to the portfolio as typed.
		symbolsLabel.setText("Symbols (Separated by SPACE) :");
		getContentPane().add(symbolsLabel, new AbsoluteConstraints(10, 190, -1, -1));

		symbolsScroll.setViewportView(symbolsArea);
		getContentPane().add(symbolsScroll, new AbsoluteConstraints(120, 220, 250, 150));

		getContentPane().add(separator3, new AbsoluteConstraints(0, 390, 400, 3));

		createButton.setText("Create");
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				createButtonActionPerformed(evt);
			}
		});

		getContentPane().add(createButton, new AbsoluteConstraints(290, 410, -1, 25));

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		getContentPane().add(cancelButton, new AbsoluteConstraints(120, 410, -1, 25));

		getContentPane().add(separator4, new AbsoluteConstraints(0, 450, 400, 3));

		// pack sizes the dialog to cover the absolute constraints, so the 400-wide separators and
		// the last one at y 450 set its extent.
		pack();
	}
	
	private void createButtonActionPerformed(ActionEvent evt) {
		// The fields are not checked, so an empty name or symbol list is saved as is.
		controller.createPortFolio(nameField.getText(), descArea.getText(), symbolsArea.getText());
		setVisible(false);
		dispose();
	}
	
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}
	
	private void cancelButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
		dispose();
	}
	
	public void setController(Controller controller) {
		this.controller = controller;
	}
	
}
