package com.evrelia.stock.util;

import java.awt.Color;

/**
 * Field codes for TradeDay.getVal and the colour codes of chart lines.
 */
public class Consts {
	public static final int HIGH = 1;
	public static final int LOW = 2;
	
	public static final int BLUE = 1;
	public static final int RED = 2;
	
	public static Color getColor (int color) {
		if (color == RED) {
			return Color.RED;
		}
		return Color.BLUE;
	}
}
