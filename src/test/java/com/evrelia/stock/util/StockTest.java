/*
 * Checks that Stock parses a CSV price file, condenses it into weekly and monthly bars, and draws
 * candle and volume charts into an off-screen image. writePrices builds a 12-day file whose prices
 * the assertions trace by hand. setUp points Controller at a temporary folder with srcType 1 and
 * daily freq before writing ABC, and tests that change freq rely on tearDown to restore it.
 */
package com.evrelia.stock.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrelia.stock.ui.ChartGraphics;
import com.evrelia.stock.ui.Controller;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StockTest {
	@TempDir
	File dir;

	/**
	 * Writes 12 weekdays of SYMBOL under dir, oldest first, after a header: Jan 8-12 and 15-19 and
	 * Feb 1-2 2024. Closes fall by 0.5 from 20 on falling candles; the last day rises from 19 to 25.
	 */
	public static void writePrices (File dir, String symbol) throws Exception {
		int[][] dates = {{1, 8}, {1, 9}, {1, 10}, {1, 11}, {1, 12}, {1, 15}, {1, 16}, {1, 17},
				{1, 18}, {1, 19}, {2, 1}, {2, 2}};
		FileWriter w = new FileWriter(new File(dir, symbol));
		w.write("Date,Open,High,Low,Close,Volume\n");
		for (int i = 0; i < dates.length; i ++) {
			// Day i closes at 20 - 0.5i and opens 0.2 higher, except day 11; e.g. day 4 closes at
			// 18 and opens at 18.2, and with highs and lows 0.3 outside the body its low is 17.7.
			double close = i == 11 ? 25 : 20 - 0.5 * i;
			double open = i == 11 ? 19 : close + 0.2;
			// Volume is 1000 * (i + 1), so the first week sums to 15000 and February's two days to
			// 23000.
			w.write(dates[i][0] + "/" + dates[i][1] + "/2024," + open + "," + (Math.max(open, close) + 0.3)
					+ "," + (Math.min(open, close) - 0.3) + "," + close + "," + 1000 * (i + 1) + "\n");
		}
		w.close();
	}

	@BeforeEach
	void setUp () throws Exception {
		Controller.srcType = 1;
		Controller.freq = 1;
		Controller.dataPath = dir.getPath();
		writePrices(dir, "ABC");
	}

	@AfterEach
	void tearDown () {
		Controller.freq = 1;
	}

	/**
	 * Checks open, high, low, close and volume of the day at index i.
	 */
	void assertDay (Stock s, int i, double open, double high, double low, double close, double volume) {
		TradeDay d = (TradeDay)s.data.get(i);
		// index must equal the position in data, also after condensing.
		assertEquals(i, d.index);
		assertEquals(open, d.open, 1e-9);
		assertEquals(high, d.high, 1e-9);
		assertEquals(low, d.low, 1e-9);
		assertEquals(close, d.close, 1e-9);
		assertEquals(volume, d.volume, 1e-9);
	}

	@Test
	void readsDaysAndCondensesWeeksAndMonths () {
		Stock s = new Stock("ABC");
		assertEquals(12, s.data.size());
		assertDay(s, 11, 19, 25.3, 18.7, 25, 12000);
		TradeDay d = (TradeDay)s.data.get(11);
		// Calendar months start at 0, so 1 is February.
		assertEquals(1, d.date.get(d.date.MONTH));
		assertEquals(2, d.date.get(d.date.DATE));

		Controller.freq = 2;
		s = new Stock("ABC");
		// The weeks Jan 8-12, Jan 15-19 and Feb 1-2 give 3 bars; the first takes day 0's open 20.2
		// and high 20.5, day 4's low 17.7 and close 18, and volume 1000 + ... + 5000.
		assertEquals(3, s.data.size());
		assertDay(s, 0, 20.2, 20.5, 17.7, 18, 15000);

		Controller.freq = 3;
		s = new Stock("ABC");
		// January and February give 2 bars; February's opens at 15.2 from day 10 and closes at 25
		// from day 11, with high 25.3, low 14.7 and volume 11000 + 12000.
		assertEquals(2, s.data.size());
		assertDay(s, 1, 15.2, 25.3, 14.7, 25, 23000);
	}

	/**
	 * True when a pixel within r of (x, y) is close to c.
	 */
	public static boolean near (BufferedImage img, int x, int y, int r, Color c) {
		// Scans the (2r+1)-pixel square and returns on the first pixel whose summed RGB difference
		// is under 60; every coordinate must lie inside img, since getRGB throws otherwise.
		for (int i = x - r; i <= x + r; i ++) {
			for (int j = y - r; j <= y + r; j ++) {
				Color p = new Color(img.getRGB(i, j));
				if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
						+ Math.abs(p.getBlue() - c.getBlue()) < 60) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void candleChartDrawsLineAndText () {
		Stock s = new Stock("ABC");
		BufferedImage img = new BufferedImage(635, 420, BufferedImage.TYPE_INT_RGB);
		ChartGraphics cg = new ChartGraphics(img.getGraphics(), 635, 420);
		cg.gr.setColor(Color.WHITE);
		cg.gr.fillRect(0, 0, 635, 420);
		Vector lines = new Vector();
		// The check below expects day 6, price 17, on this line: the midpoints of 2..10 and
		// 13..21.
		lines.add(new Line(2, 13, 10, 21, Consts.RED));
		Vector texts = new Vector();
		texts.add(new ChartText("WWWW", 8, 25, "MainChart", Color.MAGENTA, false));
		s.candleChart(cg, lines, new Vector(), new Vector(), texts, 0);

		// 50 px a day, 400 px from 26.565 (high + 5%) down to 14.0 (low - 5%); a day sits at
		// index * 50 + 24.
		double sf = 400 / (25.3 * 1.05 - 14.7 * 0.95);
		// sf is 400 / 12.6, about 31.75 px per unit, so price 17 lands at y 303 and price 25 at y
		// 49.
		int y = (int)((25.3 * 1.05 - 17) * sf);
		assertTrue(near(img, 6 * 50 + 24, y, 2, Color.RED));
		y = (int)((25.3 * 1.05 - 25) * sf);
		boolean text = false;
		// The text is looked for from day 8's x of 424 across 36 px, 5 px above the price-25 line.
		for (int x = 8 * 50 + 24; x < 8 * 50 + 60; x ++) {
			text |= near(img, x, y - 5, 0, Color.MAGENTA);
		}
		assertTrue(text);
	}

	@Test
	void volumeChartEndsForAPeakPastTheIntRange () throws Exception {
		FileWriter w = new FileWriter(new File(dir, "BIG"));
		w.write("Date,Open,High,Low,Close,Volume\n");
		for (int i = 8; i < 13; i ++) {
			// 3,000,000,000 a day is above Integer.MAX_VALUE, 2,147,483,647.
			w.write("1/" + i + "/2024,10,11,9,10,3000000000\n");
		}
		w.close();
		Stock s = new Stock("BIG");
		BufferedImage img = new BufferedImage(635, 130, BufferedImage.TYPE_INT_RGB);
		// assertTimeoutPreemptively runs the drawing on another thread and fails if volumeChart
		// has not returned within 10 s.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> s.volumeChart(new ChartGraphics(img.getGraphics(), 635, 130)));
	}
}
