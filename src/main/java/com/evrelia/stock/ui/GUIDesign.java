/*
 * Standalone window with two sliders, time frame and ratio tolerance, each running from 0 to 30
 * and starting at 10, with end labels and separators on an absolute-positioned panel. main builds
 * and shows it, and closing the window ends the whole JVM through System.exit. No listeners are
 * attached to the sliders here, so moving them changes only what is displayed.
 */
package com.evrelia.stock.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class GUIDesign extends JFrame {

    public GUIDesign() {
        initComponents();
    }

    private void initComponents() {
        contentPanel = new JPanel();
        timeFrameSlider = new JSlider();
        timeFrameLabel = new JLabel();
        shortTermLabel = new JLabel();
        longTermLabel = new JLabel();
        topSeparator = new JSeparator();
        ratioLabel = new JLabel();
        ratioSlider = new JSlider();
        highLabel = new JLabel();
        lowLabel = new JLabel();
        bottomSeparator = new JSeparator();

        getContentPane().setLayout(new AbsoluteLayout());

        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                GUIDesign.this.closeWindow(evt);
            }
        });

        contentPanel.setLayout(new AbsoluteLayout());

        // A default JSlider runs from 0 to 100; lowering the maximum to 30 gives a range of 0 to
        // 30, and the value 10 sits a third of the way along it.
        timeFrameSlider.setMaximum(30);
        timeFrameSlider.setValue(10);
        contentPanel.add(timeFrameSlider, new AbsoluteConstraints(70, 60, 600, -1));

        timeFrameLabel.setText("Time Frame :");
        contentPanel.add(timeFrameLabel, new AbsoluteConstraints(20, 20, -1, -1));

        // The Short Term and Long Term labels sit under the left and right ends of the slider,
        // which spans x 70 to 670.
        shortTermLabel.setText("Short Term");
        contentPanel.add(shortTermLabel, new AbsoluteConstraints(60, 90, -1, -1));

        longTermLabel.setText("Long Term");
        contentPanel.add(longTermLabel, new AbsoluteConstraints(650, 90, -1, -1));

        contentPanel.add(topSeparator, new AbsoluteConstraints(0, 130, 900, -1));

        ratioLabel.setText("Ratio Tolerance :");
        contentPanel.add(ratioLabel, new AbsoluteConstraints(20, 150, -1, -1));

        // Same 0 to 30 range and start value as the time frame slider; Low marks the left end and
        // High the right end.
        ratioSlider.setMaximum(30);
        ratioSlider.setValue(10);
        contentPanel.add(ratioSlider, new AbsoluteConstraints(70, 190, 600, -1));

        highLabel.setText("High");
        contentPanel.add(highLabel, new AbsoluteConstraints(650, 220, -1, -1));

        lowLabel.setText("Low");
        contentPanel.add(lowLabel, new AbsoluteConstraints(60, 220, -1, -1));

        contentPanel.add(bottomSeparator, new AbsoluteConstraints(0, 260, 900, -1));

        // pack sizes the frame around this 880 by 410 panel, which holds every component placed
        // above.
        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 880, 410));

        pack();
    }

    /**
     * Exits the JVM rather than only disposing the window, so closing it stops all other threads
     * too.
     */
    final void closeWindow(WindowEvent evt) {
        System.exit(0);
    }

    /**
     * Creates and shows the window from the calling thread.
     */
    public static void main(String args[]) {
        new GUIDesign().show();
    }
    private JPanel contentPanel;
    private JSlider timeFrameSlider;
    private JLabel timeFrameLabel;
    private JLabel shortTermLabel;
    private JLabel longTermLabel;
    private JSeparator topSeparator;
    private JLabel ratioLabel;
    private JSlider ratioSlider;
    private JLabel highLabel;
    private JLabel lowLabel;
    private JSeparator bottomSeparator;
}
