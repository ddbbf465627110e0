/*
 * Thread that flashes the title of tab index 4 between a blank title and "Community Chat" once a
 * second until that tab is selected, then restores the title.
 */
package com.evrelia.stock.ui;

import javax.swing.JTabbedPane;

class CommunityChatBlinker extends Thread {
    JTabbedPane tabbedPane;
    public CommunityChatBlinker(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }
    public void run() {
        try {
            // The selection is checked once per two-second cycle, so the flashing can run on for
            // up to two seconds after the tab is picked.
            while (this.tabbedPane.getSelectedIndex() != 4) {
                this.tabbedPane.setTitleAt(4, "                         ");
                Thread.sleep(1000);
                this.tabbedPane.setTitleAt(4, "Community Chat");
                Thread.sleep(1000);
            }
            this.tabbedPane.setTitleAt(4, "Community Chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
