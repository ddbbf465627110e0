/*
 * Displays a startup dialog with a progress bar and a status line, which the caller updates
 * through setStatus and removes with close.
 */
package com.evrelia.stock.ui;

import javax.swing.JDialog;

public class Loader extends JDialog {

    /** Creates new form Loader */
    public Loader(java.awt.Frame parent, boolean modal) {
	super(parent, modal);
	initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
	progressBar = new javax.swing.JProgressBar();
	statusLabel = new javax.swing.JLabel();
	extraLabel = new javax.swing.JLabel();
	getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

	setTitle("Starting ASPS ...");
	addWindowListener(new java.awt.event.WindowAdapter() {
		public void windowClosing(java.awt.event.WindowEvent evt) {
		    closeDialog(evt);
		}
	    });

	getContentPane().add(progressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 500, -1));

	statusLabel.setText("Starting ...");
	getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

	getContentPane().add(extraLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 80, -1, -1));

	pack();
    }//GEN-END:initComponents

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	setVisible(false);
	dispose();
    }//GEN-LAST:event_closeDialog


    public void close()
    {
	this.setVisible(false);
	this.dispose();
    }
    /**
     * Sets the status text and moves the bar to per; the bar keeps its default 0 to 100 range, so
     * per is read as a percentage, and 50 shows it half full.
     */
    public void setStatus(String s,int per)
    {
	statusLabel.setText(s);
	progressBar.setValue(per);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel extraLabel;
    // End of variables declaration//GEN-END:variables

}
