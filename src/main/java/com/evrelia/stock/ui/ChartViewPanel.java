package com.evrelia.stock.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * One chart section. name is the window it draws: "MainChart", "VolumeChart" or an indicator
 * window. The main section also draws the user's lines.
 */
public class ChartViewPanel extends ChartPanel {
	public String name;
	public Vector indicators = new Vector();
	
	public ChartViewPanel (Controller controller, String name) {
		super(controller);
		this.name = name;
	}
	
	public void paintComponent (Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		controller.paint(this, new ChartGraphics(g, getWidth(), getHeight()));
		Vector lines = controller.getDrawLines();
		if (name.equals("MainChart") && lines != null) {
			g.setColor(Color.GREEN);
			for (int i = 0; i < lines.size(); i ++) {
				Point[] p = (Point[])lines.get(i);
				g.drawLine(p[0].x, p[0].y, p[1].x, p[1].y);
			}
		}
	}
}
