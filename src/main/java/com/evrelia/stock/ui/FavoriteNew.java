/*
 * Modal form for naming and describing a configuration; the caller reads the public name and desc
 * fields after show() returns. setText fills the two inputs before the form is shown, Save copies
 * the typed text into the fields, and Cancel sets both to null. Closing the window with its frame
 * button hides it without touching the fields, so the caller sees whatever values it put there
 * beforehand.
 */
package com.evrelia.stock.ui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class FavoriteNew extends JDialog {
    /**
     * Result of the form: null after Cancel, the typed name after Save, and otherwise the value
     * the caller assigned.
     */
    public String name;
    public String desc;

    public FavoriteNew(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Places every component at fixed pixel positions in an absolute layout, and pack then sizes
     * the dialog to fit those bounds.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.descriptionLabel = new JLabel();
        this.descriptionScroll = new JScrollPane();
        this.descriptionArea = new JTextArea();
        this.footerLabel = new JLabel();
        this.saveButton = new JButton();
        this.cancelButton = new JButton();
        this.getContentPane().setLayout(new AbsoluteLayout());
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                FavoriteNew.this.closeWindow(evt);
            }
        });

        this.nameLabel.setText("Configuration Name :");
        this.getContentPane().add(this.nameLabel, new AbsoluteConstraints(10, 10, -1, 20));

        this.getContentPane().add(this.nameField, new AbsoluteConstraints(40, 40, 300, 20));

        this.descriptionLabel.setText("Description :");
        this.getContentPane().add(this.descriptionLabel, new AbsoluteConstraints(10, 80, -1, -1));

        this.descriptionScroll.setViewportView(this.descriptionArea);
        this.getContentPane().add(this.descriptionScroll, new AbsoluteConstraints(40, 110, 300, 150));

        this.getContentPane().add(this.footerLabel, new AbsoluteConstraints(370, 310, 20, 30));

        this.saveButton.setText("Save");
        this.saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FavoriteNew.this.saveAction(evt);
            }
        });
        this.getContentPane().add(this.saveButton, new AbsoluteConstraints(210, 270, 130, 25));

        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FavoriteNew.this.cancelAction(evt);
            }
        });
        this.getContentPane().add(this.cancelButton, new AbsoluteConstraints(40, 270, 130, 25));

        this.pack();
    }//GEN-END:initComponents

    /**
     * Null in both fields is the signal FavoriteManager.saveConfig checks to detect a cancelled
     * save.
     */
    private void cancelAction(ActionEvent evt) {//GEN-FIRST:event_cancelAction
        this.name = null;
        this.desc = null;
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_cancelAction

    private void closeWindow(WindowEvent evt) {//GEN-FIRST:event_closeWindow
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeWindow

    /**
     * Copies the text as typed, so an empty name, or one that repeats an existing entry, is passed
     * on unchanged to the caller.
     */
    private void saveAction(ActionEvent evt) {//GEN-FIRST:event_saveAction
        this.name = this.nameField.getText();
        this.desc = this.descriptionArea.getText();
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_saveAction

    /**
     * Prefills the inputs only; name and desc are not changed here, so callers set them
     * separately, as saveConfig does.
     */
    public void setText(String name, String desc) {
        this.nameField.setText(name);
        this.descriptionArea.setText(desc);
    }
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScroll;
    private JTextArea descriptionArea;
    private JLabel footerLabel;
    private JButton saveButton;
    private JButton cancelButton;
}
