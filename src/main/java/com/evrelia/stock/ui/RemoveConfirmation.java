/*
 * Asks a yes/no removal question in a dialog. After it closes, the caller reads confirmed: only
 * YES sets it to true, while NO and closing the window both leave it false.
 */
package com.evrelia.stock.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class RemoveConfirmation extends JDialog {
    
  /**
   * Stays false unless YES is pressed; with a modal dialog it is final once setVisible(true)
   * returns.
   */
  public boolean confirmed = false;
    
  /** Creates new form RemoveConfirmation */
  public RemoveConfirmation(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    messageLabel = new JLabel();
    yesButton = new JButton();
    noButton = new JButton();
    extraLabel = new JLabel();

    getContentPane().setLayout(new AbsoluteLayout());

    setTitle("Removal Confirmation");
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    messageLabel.setText("Are you sure you want to remove this?");
    getContentPane().add(messageLabel, new AbsoluteConstraints(30, 30, -1, -1));

    yesButton.setText("YES");
    yesButton.setToolTipText("null");
    yesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        confirm(evt);
      }
    });

    // AbsoluteLayout places each control at a fixed x and y, and -1 widths and heights keep the
    // control's preferred size; NO sits left of YES.
    getContentPane().add(yesButton, new AbsoluteConstraints(170, 60, -1, -1));

    noButton.setText("NO");
    noButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancel(evt);
      }
    });

    getContentPane().add(noButton, new AbsoluteConstraints(70, 60, -1, -1));

    // The empty label at (300, 120) widens and heightens the area that pack() sizes the dialog to.
    getContentPane().add(extraLabel, new AbsoluteConstraints(300, 120, -1, -1));

    pack();
  }
  
  private void confirm(ActionEvent evt) {
    // The flag is set before dispose so it is in place when a modal show returns.
    confirmed = true;
    setVisible(false);
    this.dispose();
  }
  
  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {
    setVisible(false);
    dispose();
  }
  
  private void cancel(ActionEvent evt) {
    setVisible(false);
    dispose();
  }
  
  private JLabel messageLabel;
  private JLabel extraLabel;
  private JButton noButton;
  private JButton yesButton;
  
}
