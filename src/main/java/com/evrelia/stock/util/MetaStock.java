package com.evrelia.stock.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * One security of a MetaStock folder: dir is the folder, and its days are in Fn.DAT there, in
 * records of recLen bytes with fields values each (see MetastockReader).
 */
public class MetaStock {
	public String dir;
	public String symbol;
	int fileNum;
	int recLen;
	int fields;
	
	/**
	 * Reads Fn.DAT afresh on every call, because Stock changes the days in place when it condenses
	 * weeks or months. The days come in the file's order, each holding the returned Vector. Records
	 * of 5 fields have no open, so the day's close stands for it.
	 */
	public Vector getData () throws IOException {
		File file = new File(dir, "F" + fileNum + ".DAT");
		byte[] b = Files.readAllBytes(file.toPath());
		Vector data = new Vector();
		// The first record is the header.
		for (int pos = recLen; pos + recLen <= b.length; pos += recLen) {
			int date = (int)mbf(b, pos);
			double open, high, low, close, volume;
			if (fields == 5) {
				high = mbf(b, pos + 4);
				low = mbf(b, pos + 8);
				close = mbf(b, pos + 12);
				volume = mbf(b, pos + 16);
				open = close;
			} else {
				open = mbf(b, pos + 4);
				high = mbf(b, pos + 8);
				low = mbf(b, pos + 12);
				close = mbf(b, pos + 16);
				volume = mbf(b, pos + 20);
			}
			// The date is (year - 1900) * 10000 + month * 100 + day.
			GregorianCalendar calendar = new GregorianCalendar(date / 10000 + 1900, date / 100 % 100 - 1, date % 100);
			data.add(new TradeDay(calendar, open, high, low, close, volume, data));
		}
		return data;
	}
	
	/**
	 * The Microsoft Binary Format single at b[pos]: b[pos + 3] is the exponent, 2 above IEEE's, and
	 * 0 means 0.0; b[pos + 2] holds the sign and the top mantissa bits. The value is taken by its
	 * shortest decimal form, so a price stored as 44.61 reads 44.61, not 44.610000610...
	 */
	static double mbf (byte[] b, int pos) {
		int exp = b[pos + 3] & 0xff;
		if (exp == 0) {
			return 0;
		}
		int bits = (b[pos + 2] & 0x80) << 24 | (exp - 2) << 23 | (b[pos + 2] & 0x7f) << 16
				| (b[pos + 1] & 0xff) << 8 | (b[pos] & 0xff);
		return Double.parseDouble(Float.toString(Float.intBitsToFloat(bits)));
	}
}
