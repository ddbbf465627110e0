/*
 * Manages scan plugins in a window: it lists the Controller's plugins, shows the selected one's
 * description, installs chosen files and removes the selected plugin. Each change goes to the
 * Controller, then the list is reloaded from cntl.getPlugins() so it shows the Controller's
 * current set. Another JList can be registered with changeList; it is refreshed the same way when
 * the window is closed by Done or its close box. The constructor that takes a Controller is the
 * one that fills the list and sets cntl, which the button handlers use.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.plugins.ScanPlugIn;

import java.io.File;

import javax.swing.JFileChooser;

public class PlgManager extends javax.swing.JFrame {

    /**
     * Source of the plugin list and target of install and remove calls; left null by the
     * no-argument constructor.
     */
    public Controller cntl;
    /**
     * Optional outside list registered by changeList, refreshed with the current plugins when this
     * window closes.
     */
    public javax.swing.JList plist;



    /** Creates new form PlgManager */
    public PlgManager() {
        initComponents();
    }

    public PlgManager(Controller cont) {
        initComponents();
        // The list is filled before cntl is set; the handlers that use cntl only run after the
        // window is shown.
        pluginList.setListData(cont.getPlugins());
        cntl = cont;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        listLabel = new javax.swing.JLabel();
        listScrollPane = new javax.swing.JScrollPane();
        pluginList = new javax.swing.JList();
        descriptionLabel = new javax.swing.JLabel();
        installButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        doneButton = new javax.swing.JButton();
        extraPanel = new javax.swing.JPanel();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setTitle("Manage Plugins");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeWindow(evt);
            }
        });

        listLabel.setText("Current Installed Plugins : ");
        getContentPane().add(listLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        pluginList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                pluginListValueChanged(evt);
            }
        });

        listScrollPane.setViewportView(pluginList);

        getContentPane().add(listScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 200, 200));

        descriptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        descriptionLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        descriptionLabel.setBorder(new javax.swing.border.EtchedBorder());
        getContentPane().add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 30, 200, 200));

        installButton.setText("Install New Plugins");
        installButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                installButtonActionPerformed(evt);
            }
        });

        getContentPane().add(installButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, -1, -1));

        removeButton.setText("Remove Selected Plugin");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        getContentPane().add(removeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 250, -1, -1));

        doneButton.setText("Done");
        doneButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doneButtonActionPerformed(evt);
            }
        });

        getContentPane().add(doneButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 250, -1, -1));

        getContentPane().add(extraPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 290, -1, -1));

        pack();
    }//GEN-END:initComponents

    private void doneButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_doneButtonActionPerformed
        if(plist!=null) plist.setListData(cntl.getPlugins());
        this.dispose();
    }//GEN-LAST:event_doneButtonActionPerformed

    private void closeWindow(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeWindow

        // Refreshes the outside list just as Done does, so it matches the plugins after closing
        // either way.
        if(plist!=null) plist.setListData(cntl.getPlugins());
        // Closing the window, like Done, only disposes this window.
        this.dispose();
    }//GEN-LAST:event_closeWindow

    private void pluginListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_pluginListValueChanged
        // Reloading with setListData clears the selection, which fires this event with index -1;
        // the check skips that case.
        if (pluginList.getSelectedIndex()>=0) {
            // The cast relies on getPlugins returning ScanPlugIn objects.
            ScanPlugIn splugin = (ScanPlugIn) pluginList.getModel().getElementAt(pluginList.getSelectedIndex());
            descriptionLabel.setText(splugin.getDescription());
        }
    }//GEN-LAST:event_pluginListValueChanged

    private void installButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_installButtonActionPerformed

        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        int result = fc.showOpenDialog(this);
        // A cancelled chooser installs nothing, whatever was highlighted, and the list is just
        // reloaded.
        File[] fl = result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : new File[0];
        System.out.println(fl.length);
        for (int i = 0; i < fl.length; i++) {
            System.out.println(fl[i].getName());
            // Each chosen file is passed on by itself; the list is reloaded once after all are
            // handled.
            cntl.installPlugin(fl[i]);
        }
        pluginList.setListData(cntl.getPlugins());
    }//GEN-LAST:event_installButtonActionPerformed

    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        // With nothing selected, nothing is removed.
        if (pluginList.getSelectedIndex() < 0) return;
        ScanPlugIn splugin = (ScanPlugIn) pluginList.getModel().getElementAt(pluginList.getSelectedIndex());
        // The controller identifies the plugin to remove by its name in plugins.lst.
        cntl.removePlugin(splugin.getClass().getName().substring(Controller.PLUGIN_PACKAGE.length()));
        pluginList.setListData(cntl.getPlugins());
        // The removed plugin's description is cleared because the reload leaves no selection to
        // describe.
        descriptionLabel.setText("");
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Registers the list to refresh on close; a later call replaces the earlier list.
     */
    public void changeList(javax.swing.JList newList) {
        plist = newList;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        new PlgManager().show();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton doneButton;
    private javax.swing.JLabel listLabel;
    private javax.swing.JButton installButton;
    private javax.swing.JPanel extraPanel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JList pluginList;
    private javax.swing.JButton removeButton;
    private javax.swing.JScrollPane listScrollPane;
    // End of variables declaration//GEN-END:variables

}
