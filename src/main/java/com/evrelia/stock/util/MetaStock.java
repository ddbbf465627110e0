package com.evrelia.stock.util;

import java.util.Vector;

public class MetaStock {
	public String dir;
	public String symbol;
	
	public Vector getData () {
		return new Vector();
	}
}
