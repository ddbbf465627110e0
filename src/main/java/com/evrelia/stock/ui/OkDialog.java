/*
 * Shows a text message in a scrollable, read-only, word-wrapped area with an OK button that
 * disposes the dialog. The static display methods build a new dialog each call, parented to the
 * shared static frame fr, and pass the text to showMsg, which sets it and shows the window. With
 * modal true the call blocks until OK or close; with modal false it returns at once.
 */
package com.evrelia.stock.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OkDialog extends JDialog {
    /**
     * Shared parent for every dialog made by display; it stays null until something assigns it.
     */
    public static JFrame fr=null;
    /** Creates new form OkDialog */
    public OkDialog(java.awt.Frame parent, boolean modal) {
	super(parent, modal);
	initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
	okButton = new javax.swing.JButton();
	extraLabel = new javax.swing.JLabel();
	scrollPane = new javax.swing.JScrollPane();
	messageArea = new javax.swing.JTextArea();
	getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

	setTitle("System Message");
	addWindowListener(new java.awt.event.WindowAdapter() {
		public void windowClosing(java.awt.event.WindowEvent evt) {
		    closeDialog(evt);
		}
	    });

	okButton.setText("OK");
	okButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    okButtonActionPerformed(evt);
		}
	    });

	getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 220, -1, -1));

	getContentPane().add(extraLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 260, 1, 1));

	messageArea.setBackground(new java.awt.Color(204, 204, 204));
	messageArea.setEditable(false);
	messageArea.setLineWrap(true);
	// Default text, replaced by setMsg before any display call shows the dialog.
	messageArea.setText("The Task is Finished");
	messageArea.setToolTipText("");
	messageArea.setWrapStyleWord(true);
	scrollPane.setViewportView(messageArea);

	getContentPane().add(scrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 450, 200));

	pack();
    }//GEN-END:initComponents
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
	setVisible(false);
	dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	setVisible(false);
	dispose();
    }//GEN-LAST:event_closeDialog
    
    public static void display(String msg) {
	OkDialog dg=new OkDialog(fr,true);
	dg.showMsg(msg);
	
    }
     /**
      * Same as display(msg) but lets the caller choose; passing false returns without waiting for
      * the user to press OK.
      */
     public static void display(String msg, boolean modal) {
	OkDialog dg=new OkDialog(fr,modal);
	dg.showMsg(msg);
	
    }
    
    public void setMsg(String msg)
    { 
	messageArea.setText(msg);
	
    }
    /**
     * The text is set before show so it is already in place when a modal show blocks.
     */
    public void showMsg(String msg)
    {
	setMsg(msg);
	this.show();
	
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea messageArea;
    private javax.swing.JLabel extraLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
    
}
