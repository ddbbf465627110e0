package com.evrelia.stock.util;

import java.awt.Color;

/**
 * A label drawn in the chart section named window. With absolute set, posX and posY are pixels;
 * otherwise posX is a day index and posY a price.
 */
public class ChartText {
	public String text;
	public int posX;
	public double posY;
	public String window;
	public Color color;
	public boolean absolute;
	
	public ChartText (String text, int posX, double posY, String window, Color color, boolean absolute) {
		this.text = text;
		this.posX = posX;
		this.posY = posY;
		this.window = window;
		this.color = color;
		this.absolute = absolute;
	}
}
