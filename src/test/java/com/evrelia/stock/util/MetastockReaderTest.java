/*
 * Builds small MetaStock folders of MASTER and F<n>.DAT files by hand, one at the root and one in
 * a sub-folder, then reads them back through Controller with srcType 2 and through Stock. setUp
 * writes MSFT and IBM at the root and AAPL below it, with 7, 5 and 6 fields per record. It then
 * points Controller.metaDir at the root and builds a Controller before any Stock is read. Prices
 * reach disk through mbf, which turns each double into a four-byte MBF single. tearDown puts
 * srcType, metaDir and freq back, because they are static and shared with other test classes.
 */
package com.evrelia.stock.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.Controller;
import com.evrelia.stock.ui.Loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MetaStock folders written here (root and sub-folder) read through Controller with srcType 2
 * into Stock.
 */
public class MetastockReaderTest {
	@TempDir
	Path tmp;
	String root;
	
	/** Days as date, open, high, low, close, volume, open interest; prices read as written. */
	static final double[][] DAYS = {
		{991216, 25.61, 27, 25, 26.25, 1234500, 7},
		{991217, 26.25, 28.5, 26.03, 28, 2000000, 8},
		{1000103, 28, 29.17, 27.75, 27.91, 950000, 9},
	};
	
	@BeforeEach
	void setUp () throws IOException {
		Application.ld = new Loader(null, false);
		Application.codebase = tmp.toString();
		Controller.dataPath = tmp.toString();
		Controller.freq = 1;
		root = tmp.resolve("ms").toString();
		// Field counts pair with symbols: MSFT 7, IBM 5 and AAPL 6, covering a full record, one
		// without open and one without open interest.
		writeFolder(new File(root), new String[] {"MSFT", "IBM"}, new int[] {7, 5});
		writeFolder(new File(root, "sub"), new String[] {"AAPL"}, new int[] {6});
		Controller.srcType = 2;
		Controller.metaDir = root;
		// The Controller is built only after srcType and metaDir are set; the tests then rely on
		// the static state it leaves.
		new Controller();
	}
	
	@AfterEach
	void tearDown () {
		Controller.srcType = 1;
		Controller.metaDir = "";
		Controller.freq = 1;
	}
	
	@Test
	void listsBothFoldersAndLoadsDays () {
		// Symbols from the root and the sub-folder come back as one list sorted by name.
		assertEquals(Arrays.asList("AAPL", "IBM", "MSFT"), new Controller().getMetaSymbols(root));
		String[] symbols = {"MSFT", "AAPL", "IBM"};
		// In this order index 2 is IBM, the five-field security.
		for (int s = 0; s < symbols.length; s++) {
			Stock stock = new Stock(symbols[s]);
			assertEquals(DAYS.length, stock.data.size(), symbols[s]);
			for (int i = 0; i < DAYS.length; i++) {
				TradeDay td = (TradeDay)stock.data.get(i);
				double[] d = DAYS[i];
				// date / 10000 + 1900 gives the year, so 991216 is 16 Dec 1999 and 1000103 is 3
				// Jan 2000; the data crosses a year boundary.
				int date = (int)d[0];
				assertEquals(date / 10000 + 1900, td.date.get(Calendar.YEAR));
				assertEquals(date / 100 % 100, td.date.get(Calendar.MONTH) + 1);
				assertEquals(date % 100, td.date.get(Calendar.DAY_OF_MONTH));
				// 5 fields have no open: the close stands for it.
				assertEquals(s == 2 ? d[4] : d[1], td.open, symbols[s]);
				assertEquals(d[2], td.high);
				assertEquals(d[3], td.low);
				assertEquals(d[4], td.close);
				assertEquals(d[5], td.volume);
				// last() must return the previous day, and for the first day the day itself, since
				// none comes before it.
				assertSame(stock.data.get(Math.max(i - 1, 0)), td.last());
			}
		}
	}
	
	@Test
	void weeksCondensedDoNotChangeTheNextRead () {
		// Weekly: Dec 16 and 17 1999 share a week and Jan 3 2000 forms another, giving 2 bars.
		Controller.freq = 2;
		assertEquals(2, new Stock("MSFT").data.size());
		Controller.freq = 1;
		// Re-reading at freq 1 must again give 3 days with the first close 26.25, so condensing
		// did not alter what later reads return.
		Stock stock = new Stock("MSFT");
		assertEquals(DAYS.length, stock.data.size());
		assertEquals(DAYS[0][4], ((TradeDay)stock.data.get(0)).close);
	}
	
	@Test
	void restartKeepsSourceAndDirectory () {
		Controller.username = "u";
		Controller.password = "p";
		// Clearing srcType and metaDir after dumpConf means only values read back from the dump
		// can pass the checks.
		Controller.dumpConf();
		Controller.srcType = 1;
		Controller.metaDir = "";
		new Controller();
		assertEquals(2, Controller.srcType);
		assertEquals(root, Controller.metaDir);
		// One entry for each security across both folders: MSFT, IBM and AAPL.
		assertEquals(3, Controller.metaStockHash.size());
	}
	
	/**
	 * Writes MASTER and F1.DAT, F2.DAT, ... into folder: one security per symbol with DAYS in
	 * records of the given number of fields (5 leaves out the open, 6 the open interest).
	 */
	static void writeFolder (File folder, String[] symbols, int[] fields) throws IOException {
		folder.mkdirs();
		// MASTER is made of 53-byte records: record 0 carries the count at bytes 0 and 2, and
		// record i+1 describes symbol i.
		byte[] master = new byte[53 * (symbols.length + 1)];
		master[0] = (byte)symbols.length;
		master[2] = (byte)symbols.length;
		for (int i = 0; i < symbols.length; i++) {
			int pos = 53 * (i + 1);
			int n = fields[i];
			// Byte 0 is the number i+1 that also names F(i+1).DAT; bytes 3 and 4 hold the record
			// length 4*n and the field count n, since every field is a 4-byte MBF value.
			master[pos] = (byte)(i + 1);
			master[pos + 3] = (byte)(4 * n);
			master[pos + 4] = (byte)n;
			// Both name areas are space-padded before the symbol is copied over their start, so a
			// symbol must fit in 16 and 14 bytes.
			Arrays.fill(master, pos + 7, pos + 23, (byte)' ');
			Arrays.fill(master, pos + 36, pos + 50, (byte)' ');
			byte[] name = symbols[i].getBytes("US-ASCII");
			System.arraycopy(name, 0, master, pos + 7, name.length);
			System.arraycopy(name, 0, master, pos + 36, name.length);
			// The first and last dates of DAYS go in as MBF values at offsets 25 and 29.
			mbf(DAYS[0][0], master, pos + 25);
			mbf(DAYS[DAYS.length - 1][0], master, pos + 29);
			master[pos + 33] = 'D';
			// The .DAT file is one header record plus one record per day, each 4*n bytes long;
			// byte 2 of the header holds the record count including the header, here 4.
			byte[] dat = new byte[4 * n * (DAYS.length + 1)];
			dat[2] = (byte)(DAYS.length + 1);
			for (int d = 0; d < DAYS.length; d++) {
				int at = 4 * n * (d + 1);
				// For n = 5, f maps 0 to 4 onto DAYS columns 0, 2, 3, 4, 5; for n = 6 columns 0 to
				// 5 are written, dropping open interest.
				for (int f = 0; f < n; f++) {
					// 5 fields skip the open (field 1).
					mbf(DAYS[d][n == 5 && f > 0 ? f + 1 : f], dat, at + 4 * f);
				}
			}
			write(new File(folder, "F" + (i + 1) + ".DAT"), dat);
		}
		write(new File(folder, "MASTER"), master);
	}
	
	static void write (File file, byte[] b) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(b);
		out.close();
	}
	
	/** Stores v as an MBF single at b[pos]: the IEEE exponent plus 2 in the last byte. */
	static void mbf (double v, byte[] b, int pos) {
		// Zero is left as the array's four zero bytes, which MBF reads as zero.
		if (v == 0) {
			return;
		}
		int bits = Float.floatToIntBits((float)v);
		b[pos] = (byte)bits;
		b[pos + 1] = (byte)(bits >> 8);
		// The sign moves from bit 31 to the top of byte 2, above the 7 high mantissa bits.
		b[pos + 2] = (byte)((bits >>> 24 & 0x80) | (bits >> 16 & 0x7f));
		// e.g. 1.0f is 0x3F800000: bytes 0 to 2 become 00 and the last byte is 127 + 2 = 0x81.
		b[pos + 3] = (byte)((bits >> 23 & 0xff) + 2);
	}
}
