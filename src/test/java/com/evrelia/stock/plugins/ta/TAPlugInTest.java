package com.evrelia.stock.plugins.ta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.ChartGraphics;
import com.evrelia.stock.ui.Controller;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.Loader;
import com.evrelia.stock.util.Stock;
import com.evrelia.stock.util.StockTest;
import com.evrelia.stock.util.TradeDay;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TAPlugInTest {
	@TempDir
	File dir;

	/** A controller over dir, which holds the prices of ABC, with daily linear charts. */
	public static Controller start (File dir) throws Exception {
		Application.ld = new Loader(null, false);
		Application.codebase = dir.getPath();
		Controller.srcType = 1;
		Controller.freq = 1;
		Controller.logChart = 0;
		StockTest.writePrices(dir, "ABC");
		Controller controller = new Controller();
		controller.setDataPath(dir.getPath());
		return controller;
	}

	@Test
	void favoriteRuleGivesBuyOnCrossDrawnOnLastDay () throws Exception {
		Controller controller = start(dir);

		TAPlugIn plg = new TAPlugIn();
		plg.config(new JPanel());
		Vector code = new Vector();
		code.add("VARS");
		code.add("SMA #1<>SMA<>CLOSE<>5<>N/A<>N/A<>red");
		code.add("CONSTS");
		code.add("CLOSE<>Cross Up<>SMA #1<>Buy");
		plg.loadFavoriteConfig(new FavoriteConfig("cross", "close crosses its SMA", code));
		BufferedImage img = new BufferedImage(635, 420, BufferedImage.TYPE_INT_RGB);
		ChartGraphics cg = new ChartGraphics(img.getGraphics(), 635, 420);
		cg.gr.setColor(Color.WHITE);
		cg.gr.fillRect(0, 0, 635, 420);
		controller.analyze("ABC", plg, cg);

		// Closes fall below their 5-day average until the last day jumps above it.
		Vector buys = controller.curStock.buys;
		assertEquals(1, buys.size());
		assertEquals(11, ((TradeDay)buys.get(0)).index);
		// The marker stands at buy.next(), the last day itself: its tip at the open (19), 50 px a
		// day, 400 px from 26.565 down to 13.965.
		int y = (int)((25.3 * 1.05 - 19) * (400 / (25.3 * 1.05 - 14.7 * 0.95)));
		assertTrue(StockTest.near(img, 11 * 50 + 24 - 3, y + 9, 1, new Color(105, 255, 105)));
	}

	@Test
	void stochasticAndRollingObvRightAfterSetData () throws Exception {
		start(dir);
		TAPlugIn plg = new TAPlugIn();
		plg.setData(new Stock("ABC").data);
		assertEquals(12, plg.setupStoch(5, 3, 3)[0].size());
		// Volumes are 1000 * (day + 1); the last three moves are two falls and the rise of the
		// last day: (-10000 - 11000 + 12000) / 10^6.
		assertEquals(-0.009, (Double)plg.setupOBVSeries(3).get(11), 1e-9);
	}
}
