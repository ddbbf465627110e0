package com.evrelia.stock.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

/**
 * Transparent overlay for drawing a straight line with the mouse. Mode 0 is idle and mode 1 is
 * drawing from startPoint to endPoint.
 */
class LineDrawPanel extends JPanel {
  Controller controller;
  JPanel parentPanel;
  Point startPoint;
  Point endPoint;
  
  public LineDrawPanel(Controller controller, JPanel pPanel) {
    this.controller = controller;
    parentPanel = pPanel;
    // The panel is not opaque, so the parent panel's content shows through the overlay.
    setOpaque(false);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        startLine(e);
      }
      
      public void mouseReleased(MouseEvent e) {
        finishLine(e);
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        myMouseDragged(e);
      }
      
      public void mouseMoved(MouseEvent e) {
        updateEnd(e);
      }
    });
  }
  int mode = 0;
  
  /**
   * While drawing, moving the mouse also moves the line's end.
   */
  final void updateEnd(MouseEvent e) {
    if (mode == 1) {
      endPoint = e.getPoint();
      paintComponent(getGraphics());
    }
  }
  
  /**
   * A line goes to the controller only when both points are set. Every release clears both points
   * and returns mode to 0 either way.
   */
  final void finishLine(MouseEvent e) {
    if (mode == 1) {
      if (startPoint != null && endPoint != null) {
        mode = 0;
        Point[] pair = new Point[2];
        pair[0] = startPoint;
        pair[1] = endPoint;
        controller.addDrawLines(pair);
        parentPanel.repaint();
        paintComponent(getGraphics());
      }
    }
    // a release without a line ends the drawing too, so the next press starts a new line
    mode = 0;
    startPoint = null;
    endPoint = null;
  }
  
  final void startLine(MouseEvent e) {
    if (mode == 0) {
      startPoint = e.getPoint();
      mode = 1;
    }
  }
  
  public void myMouseDragged(MouseEvent evt) {
    if (mode == 1) {
      endPoint = evt.getPoint();
      parentPanel.repaint();
      paintComponent(getGraphics());
    }
  }
  
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (mode == 1) {
      Graphics2D g2 = (Graphics2D)g;
      g2.setStroke(new BasicStroke(2.0f));
      g2.setColor(Color.GREEN);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (startPoint != null && endPoint != null)
        g2.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
    }
  }
  
}
