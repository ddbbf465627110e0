package com.evrelia.stock.ui;

import java.awt.Graphics;

/**
 * The graphics of one chart section with the size to draw in.
 */
public class ChartGraphics {
	public Graphics gr;
	public int width;
	public int height;
	
	public ChartGraphics (Graphics gr, int width, int height) {
		this.gr = gr;
		this.width = width;
		this.height = height;
	}
}
