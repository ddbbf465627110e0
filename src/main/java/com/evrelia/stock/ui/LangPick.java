/*
 * Shows a dialog that lists every ISO language code by its display name and hands the chosen
 * Locale to the Application. The constructor fills a map from display name to Locale and the combo
 * box in the same loop, so both list names in the same order. The OK button works in two steps:
 * the first press calls app.setLoc and swaps the prompt and box for a restart notice, and the next
 * press closes the dialog.
 */
package com.evrelia.stock.ui;

import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class LangPick extends JDialog {

    /**
     * Maps each display name shown in languageBox back to its Locale; if two codes share a name,
     * the later Locale replaces the earlier one here while the box lists the name twice.
     */
    Hashtable langMap;
    Application app;
    /** Creates new form LangPick */
    public LangPick(java.awt.Frame parent, boolean modal,Application app) {
	super(parent, modal);
	this.app=app;
	setResizable(false);
	initComponents();
	// The restart notice sits where the combo box is and stays hidden until a language has been
	// applied.
	restartLabel.setVisible(false);
	langMap =new Hashtable();
	String languageCodes[] =Locale.getISOLanguages();
	Locale loc[]= new Locale[languageCodes.length];
	for (int i=0; i < languageCodes.length; i++) loc[i]= new Locale(languageCodes[i]);
	for (int i=0; i < loc.length; i++){
	    String lan=loc[i].getDisplayLanguage();

	    // Adds the display country in brackets when the Locale reports one, so the key matches the
	    // text shown in the box.
	    if (!loc[i].getDisplayCountry().equals("")) lan =lan+ " ("+loc[i].getDisplayCountry()+")";
	    langMap.put(lan,loc[i]);
	    // Inserting at the current size appends, keeping the order of Locale.getISOLanguages().
	    languageBox.insertItemAt(lan,languageBox.getModel().getSize());
	}



    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
	promptLabel = new javax.swing.JLabel();
	languageBox = new javax.swing.JComboBox();
	okButton = new javax.swing.JButton();
	extraLabel = new javax.swing.JLabel();
	restartLabel = new JLabel();
	getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

	setTitle("Chat Language Selector");
	addWindowListener(new java.awt.event.WindowAdapter() {
		public void windowClosing(java.awt.event.WindowEvent evt) {
		    closeDialog(evt);
		}
	    });

	promptLabel.setText("Pick Your Chat Language:");
	getContentPane().add(promptLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, 20));

	getContentPane().add(languageBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 50, 300, 25));

	okButton.setText("OK");
	okButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    okButtonActionPerformed(evt);
		}
	    });

	getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 90, -1, -1));

	getContentPane().add(extraLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 120, 30, 30));
	restartLabel.setText("Please RESTART the program.");


	getContentPane().add(restartLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, -1, -1));
	pack();
    }//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
	// A visible restart notice means the language was already applied on an earlier press, so this
	// press only closes the dialog.
	if (restartLabel.isVisible()) {
		setVisible(false);
		dispose();
	    return;
	}
	// The selected item is the display-name string, which keys langMap; the cast assumes every box
	// item came from the loop above.
	app.setLoc((Locale) langMap.get(languageBox.getModel().getSelectedItem()) );
	promptLabel.setVisible(false);
	languageBox.setVisible(false);
	restartLabel.setVisible(true);
    }//GEN-LAST:event_okButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
	setVisible(false);
	dispose();
    }//GEN-LAST:event_closeDialog

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel promptLabel;
    private javax.swing.JLabel restartLabel;
    private javax.swing.JComboBox languageBox;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel extraLabel;
    // End of variables declaration//GEN-END:variables

}
