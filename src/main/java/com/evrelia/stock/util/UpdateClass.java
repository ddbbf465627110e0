package com.evrelia.stock.util;

import java.util.Vector;

/**
 * Downloads data for a list of symbols through StockFetcher, one symbol after the other, all in
 * the constructor. It stops before the next symbol once tags is not empty (UpdateThread.clean
 * adds to it).
 */
public class UpdateClass {
	
	/**
	 * Key statistics of each symbol into folder/SYMBOL.stat.
	 */
	public UpdateClass (Vector symbols, String folder, int days, Vector tags) {
		for (int i = 0; i < symbols.size() && tags.isEmpty(); i ++) {
			new StockFetcher(folder, (String)symbols.get(i), days);
		}
	}
	
	/**
	 * Price history of each symbol into folder/SYMBOL. Mode 3 adds the rows after the file's last
	 * one (a missing file gets days days); any other mode writes the file again with days days.
	 */
	public UpdateClass (Vector symbols, String folder, int source, int mode, int days, String suffix, Vector tags) {
		StockFetcher.option = source;
		Vector upToDate = new Vector();
		for (int i = 0; i < symbols.size() && tags.isEmpty(); i ++) {
			String symbol = (String)symbols.get(i);
			if (mode == 3) {
				new StockFetcher(folder, symbol, days, upToDate, "");
			} else {
				new StockFetcher(folder, symbol, days, suffix);
			}
		}
	}
}
