package com.evrelia.stock.util;

/**
 * A chart line from day index startx at price starty to day index endx at price endy.
 */
public class Line {
	public int startx;
	public double starty;
	public int endx;
	public double endy;
	public int color;
	
	public Line (int startx, double starty, int endx, double endy, int color) {
		this.startx = startx;
		this.starty = starty;
		this.endx = endx;
		this.endy = endy;
		this.color = color;
	}
	
	/**
	 * The value at x of the straight line through (x1, y1) and (x2, y2).
	 */
	public static double interpolate (int x1, double y1, int x2, double y2, int x) {
		return y1 + (y2 - y1) * (x - x1) / (double)(x2 - x1);
	}
}
