/*
 * Chart panel that passes the mouse x position to the shared Controller and repaints when that
 * changes the display.
 */
package com.evrelia.stock.ui;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class ChartPanel extends JPanel {
    public double scale = 1;
    Controller controller;

    public ChartPanel(Controller c) {
        this.controller = c;
        this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                mouseMovedAction(evt);
            }
        });
    }

    public void mouseMovedAction(MouseEvent evt) {
        // Repaints only when both static Application flags are on and setMousePos returns true;
        // the && short-circuit means setMousePos is not called at all otherwise.
        if (Application.mouseFollowChartMenuItem.isSelected() && Application.lineOn && this.controller.setMousePos(evt.getPoint().x)) {
            this.repaint();
        }
    }
}
