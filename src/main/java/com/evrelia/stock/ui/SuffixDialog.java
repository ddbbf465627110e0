/*
 * Asks for a suffix to append to the symbols of a portfolio and keeps the answer in the public
 * suffix field. Set Suffix stores the field's text as typed and closes the dialog; Cancel and
 * closing the window close it with suffix left null. A caller of a modal instance reads suffix
 * once the dialog has closed.
 */
package com.evrelia.stock.ui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class SuffixDialog extends javax.swing.JDialog {
    
    /**
     * null means no suffix was chosen; an empty field that is confirmed yields an empty string
     * instead.
     */
    public String suffix;
    
    /** Creates new form SuffixDialog */
    public SuffixDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        suffix = null;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        noteLabel = new JLabel();
        listLabel = new JLabel();
        urlLabel = new JLabel();
        suffixPromptLabel = new JLabel();
        suffixField = new JTextField();
        dotLabel = new JLabel();
        setSuffixButton = new JButton();
        exampleLabel = new JLabel();
        cancelButton = new JButton();
        extraLabel = new JLabel();

        getContentPane().setLayout(new AbsoluteLayout());

        setTitle("Append Suffix");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        noteLabel.setText("Suffix Enables Data Retrieval from Non-U.S. Markets.");
        getContentPane().add(noteLabel, new AbsoluteConstraints(10, 10, -1, -1));

        listLabel.setText("For a list of suffixes supported by Yahoo,  See :  ");
        getContentPane().add(listLabel, new AbsoluteConstraints(10, 40, -1, -1));

        // Bold 14-point text sets this label apart as the address to look up.
        urlLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        urlLabel.setText("http://finance.yahoo.com/sd");
        getContentPane().add(urlLabel, new AbsoluteConstraints(10, 70, -1, 20));

        suffixPromptLabel.setText("Enter the Suffix you want to append to symbols in this portfolio :");
        getContentPane().add(suffixPromptLabel, new AbsoluteConstraints(10, 100, -1, -1));

        // The field sits right after the dot label, so the user types the suffix without its dot,
        // and the dot is not part of the stored text.
        getContentPane().add(suffixField, new AbsoluteConstraints(20, 140, 100, 20));
        
        dotLabel.setText(".");
        getContentPane().add(dotLabel, new AbsoluteConstraints(10, 140, 10, -1));

        setSuffixButton.setText("Set Suffix");
        setSuffixButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setSuffix(evt);
            }
        });

        // Set Suffix sits right of Cancel. The 100 by 25 size is fixed, while -1 elsewhere keeps a
        // control's preferred size.
        getContentPane().add(setSuffixButton, new AbsoluteConstraints(190, 190, 100, 25));

        exampleLabel.setText("For Example, AX for Australian Stocks");
        getContentPane().add(exampleLabel, new AbsoluteConstraints(130, 140, -1, -1));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });

        getContentPane().add(cancelButton, new AbsoluteConstraints(60, 190, 100, 25));

        // The empty label at (390, 240) extends the area that pack() sizes the dialog to.
        getContentPane().add(extraLabel, new AbsoluteConstraints(390, 240, -1, -1));

        pack();
    }
    
    
    private void setSuffix(ActionEvent evt) {
        // The text is read before dispose, with no trimming, so spaces typed around the suffix are
        // kept.
        suffix = this.suffixField.getText();
        setVisible(false);
        this.dispose();
    }
    
    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /**
     * Same as closing the window: suffix stays null.
     */
    private void cancel(ActionEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog modally on a new frame, so the form can be tried out by itself.
        new SuffixDialog(new javax.swing.JFrame(), true).show();
    }
    
    private JLabel suffixPromptLabel;
    private JLabel noteLabel;
    private JLabel urlLabel;
    private JTextField suffixField;
    private JButton setSuffixButton;
    private JLabel listLabel;
    private JLabel extraLabel;
    private JLabel exampleLabel;
    private JButton cancelButton;
    private JLabel dotLabel;
    
}
