/*
 * Lets the user pick the Metastock root directory and passes it to the Controller. The text field
 * starts with the static Controller.metaDir and can be typed into or filled by a directory-only
 * file chooser. Only the Save button calls controller.setMetaPath, with the field text as it
 * stands; closing the window keeps the old path.
 */
package com.evrelia.stock.ui;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class MetaPathDialog extends JDialog {

    /**
     * Receives the chosen path on Save; it is assigned after initComponents, and only the Save
     * handler uses it, which cannot run until the dialog is shown.
     */
    Controller controller;
    /** Creates new form MetaPathDialog */
    public MetaPathDialog(java.awt.Frame parent, boolean modal,Controller contr) {
	super(parent, modal);
    initComponents();
    controller =contr;
    // Starts from the path the Controller already holds, so saving without edits passes the same
    // value back.
    pathField.setText(Controller.metaDir);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        promptLabel = new javax.swing.JLabel();
        pathField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        extraLabel = new javax.swing.JLabel();
        noteLabel = new javax.swing.JLabel();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        promptLabel.setText("Please Select Your Metastock Root Directory :");
        getContentPane().add(promptLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        getContentPane().add(pathField, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 350, 20));

        browseButton.setText("Browse");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        getContentPane().add(browseButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 100, 25));

        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        getContentPane().add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 130, 100, 25));

        getContentPane().add(extraLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 180, -1, -1));

        noteLabel.setText("MetaStock files must be in either the Root Directory or its Sub-Directories !");
        getContentPane().add(noteLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        pack();
    }//GEN-END:initComponents

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
	// The field text is passed exactly as typed, with no check here that the directory exists.
	controller.setMetaPath(pathField.getText());
	setVisible(false);
	dispose();

    }//GEN-LAST:event_saveButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	setVisible(false);
	dispose();
    }//GEN-LAST:event_closeDialog

    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
	JFileChooser fc = new JFileChooser();
	// Limits selection to directories, since a root directory is wanted and not a single data
	// file.
	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	File file=fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION?fc.getSelectedFile():null;
	// nothing is chosen when the dialog is cancelled
	if (file != null) pathField.setText(file.getAbsolutePath());
    }//GEN-LAST:event_browseButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    private javax.swing.JLabel promptLabel;
    private javax.swing.JLabel noteLabel;
    private javax.swing.JTextField pathField;
    private javax.swing.JLabel extraLabel;
    private javax.swing.JButton saveButton;
    // End of variables declaration//GEN-END:variables

}
