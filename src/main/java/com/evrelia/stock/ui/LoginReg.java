/*
 * Asks for a login name and password in a dialog and leaves them in the public username and
 * password fields for the caller. When shown modal, showing it blocks until the dialog is
 * disposed, after which the caller reads the two fields. The Login button is the only place they
 * are set, so closing the window leaves both null, and the Exit button stops the whole program
 * rather than returning.
 */
package com.evrelia.stock.ui;

import javax.swing.JDialog;

public class LoginReg extends JDialog {

    /**
     * Set only when Login is pressed; still null if the dialog was closed by its window, which a
     * caller can use to tell a cancel from a login.
     */
    public String username;
    public String password;
    /** Creates new form LoginReg */
    public LoginReg(java.awt.Frame parent, boolean modal) {
	super(parent,modal);
	initComponents();

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
	loginField = new javax.swing.JFormattedTextField();
	passwordField = new javax.swing.JPasswordField();
	existingAccountLabel = new javax.swing.JLabel();
	loginLabel = new javax.swing.JLabel();
	passwordLabel = new javax.swing.JLabel();
	separator1 = new javax.swing.JSeparator();
	newUserLabel = new javax.swing.JLabel();
	registrationLabel = new javax.swing.JLabel();
	loginButton = new javax.swing.JButton();
	separator2 = new javax.swing.JSeparator();
	exitButton = new javax.swing.JButton();
	getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

	addWindowListener(new java.awt.event.WindowAdapter() {
		public void windowClosing(java.awt.event.WindowEvent evt) {
		    closeDialog(evt);
		}
	    });

	getContentPane().add(loginField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 40, 120, -1));

	getContentPane().add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 40, 120, -1));

	existingAccountLabel.setText("If you have an existing Account : ");
	getContentPane().add(existingAccountLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 200, -1));

	loginLabel.setText("Login :");
	getContentPane().add(loginLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 40, -1, -1));

	passwordLabel.setText("Password :");
	getContentPane().add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 40, -1, -1));

	getContentPane().add(separator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 70, 550, 20));

	newUserLabel.setText("New User Registration :");
	getContentPane().add(newUserLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

	registrationLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
	registrationLabel.setText("Registration :  http://www.registration.example/register.asp");
	getContentPane().add(registrationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 110, -1, -1));

	loginButton.setText("Login");
	loginButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    loginButtonActionPerformed(evt);
		}
	    });

	getContentPane().add(loginButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 40, -1, 20));

	getContentPane().add(separator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 150, 550, 20));

	exitButton.setText("Exit");
	exitButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    exitButtonActionPerformed(evt);
		}
	    });

	getContentPane().add(exitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 110, -1, 20));

	pack();
    }//GEN-END:initComponents

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitButtonActionPerformed
	// Ends the whole virtual machine, not just this dialog, so no caller code after show() runs.
	System.exit(0);
    }//GEN-LAST:event_exitButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	setVisible(false);
	dispose();
    }//GEN-LAST:event_closeDialog

    private void loginButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loginButtonActionPerformed
    // The fields are read before dispose so that the caller, unblocked once the modal dialog goes
    // away, finds them already filled.
    username=loginField.getText();
    password =passwordField.getText();
	dispose();
    }//GEN-LAST:event_loginButtonActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
	// Runs the dialog on its own with a new frame as parent, for trying the form out.
	new LoginReg(new javax.swing.JFrame(), true).show();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel newUserLabel;
    private javax.swing.JButton loginButton;
    private javax.swing.JSeparator separator2;
    private javax.swing.JLabel existingAccountLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JButton exitButton;
    private javax.swing.JLabel loginLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JFormattedTextField loginField;
    private javax.swing.JSeparator separator1;
    private javax.swing.JLabel registrationLabel;
    // End of variables declaration//GEN-END:variables

}
