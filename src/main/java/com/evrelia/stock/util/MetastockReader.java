package com.evrelia.stock.util;

import java.util.Hashtable;

public class MetastockReader {
	public Hashtable getStockHash (String dir) {
		return new Hashtable();
	}
}
