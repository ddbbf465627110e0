/*
 * Drives the Data tab's price and fundamentals downloads end to end against StandIns and checks
 * the files they leave in a data folder under a temporary directory. Each job sets the
 * controller's symbols, starts updateData or updateFundData and then joins controller.dataUpdater,
 * so assertions run only after the worker thread has finished. Expected rows come from weekdays,
 * which lists Monday to Friday up to yesterday, and are compared with dates, which parses the
 * written file through Stock. Settings live in Controller's static fields, so setUp assigns them
 * afresh before each test, and any OkDialog the jobs open is disposed afterwards.
 */
package com.evrelia.stock.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.evrelia.stock.plugins.sf.SimpleFundPlugIn;
import com.evrelia.stock.util.ChartText;
import com.evrelia.stock.util.Stock;
import com.evrelia.stock.util.TradeDay;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Data tab's jobs: Controller.updateData / updateFundData -> DataUpdater -> UpdateThread ->
 * UpdateClass -> StockFetcher -> files in data/, against the Yahoo stand-in.
 */
class DataUpdaterTest {
	/**
	 * JUnit gives each test a new empty directory, so files from one test never seed another.
	 */
	@TempDir
	Path dir;
	Controller controller;
	
	@BeforeEach
	void setUp () throws Exception {
		stubs.StandIns.start();
		Application.ld = new Loader(null, false);
		Application.codebase = dir.toString();
		controller = new Controller();
		// Prices go under a data subfolder of the temporary directory.
		controller.setDataPath(dir + "/data");
		Controller.connectionType = 1;
		Controller.srcType = 1;
		Controller.freq = 1;
	}
	
	@AfterEach
	void closeDialogs () {
		// Runs after every test and is also called inside a polling loop, so it must cope with
		// having nothing to close.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i ++) {
			if (windows[i] instanceof OkDialog) {
				windows[i].dispose();
			}
		}
	}
	
	/** Runs the Data tab's Update Prices with these symbols and waits for it. */
	void update (String symbols, int mode, int days) throws Exception {
		// Symbols are split on single spaces, so a doubled or leading space would yield an empty
		// symbol.
		controller.setSymbols(new Vector(Arrays.asList(symbols.split(" "))));
		// The mode picks the job: the tests use 2 to download, 3 to add only missing rows and 1 to
		// rebuild a file from scratch; days is compared with weekdays(days).
		controller.updateData(Controller.dataPath, 0, mode, days, "");
		// Joining dataUpdater blocks until the worker thread ends, so files are complete before
		// any assertion reads them.
		controller.dataUpdater.join();
	}
	
	File file (String name) {
		return new File(Controller.dataPath, name);
	}
	
	/** The weekdays from days ago up to yesterday. */
	static Vector weekdays (int days) {
		Vector v = new Vector();
		// The start, today minus days, is included and the loop stops before today; e.g. on a
		// Wednesday with days 7 it yields last Wednesday, Thursday, Friday, Monday and Tuesday.
		// Holidays are not excluded.
		for (LocalDate d = LocalDate.now().minusDays(days); d.isBefore(LocalDate.now()); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				v.add(d);
			}
		}
		return v;
	}
	
	/** The dates of the days Stock reads from the symbol's file. */
	static Vector dates (String symbol) {
		Vector v = new Vector();
		Vector data = new Stock(symbol).data;
		for (int i = 0; i < data.size(); i ++) {
			Calendar c = ((TradeDay)data.get(i)).date;
			// Calendar months count from 0, hence the +1.
			v.add(LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		}
		return v;
	}
	
	@Test
	void downloadWritesOneRowPerWeekdayOldestFirst () throws Exception {
		// ACME and CRUX must hold exactly the weekdays of the last 30 days in ascending order,
		// BOLT is only checked for being non-empty, and NOPE must get no file.
		update("ACME BOLT CRUX NOPE", 2, 30);
		assertEquals(weekdays(30), dates("ACME"));
		assertEquals(weekdays(30), dates("CRUX"));
		assertTrue(file("BOLT").length() > 0);
		assertFalse(file("NOPE").exists());
	}
	
	@Test
	void updateAddsOnlyMissingRowsAndDeleteFirstRebuilds () throws Exception {
		update("ACME BOLT", 2, 30);
		String bolt = Files.readString(file("BOLT").toPath());
		// Without its first and last three rows, ACME gets the last three back and no first row.
		List rows = Files.readAllLines(file("ACME").toPath());
		// Rows are joined with CRLF, the line ending the check below expects mode 3 to write as
		// well.
		Files.writeString(file("ACME").toPath(), String.join("\r\n", rows.subList(1, rows.size() - 3)) + "\r\n");
		update("ACME BOLT", 3, 30);
		// Mode 3 only appends after the newest kept row: with 22 rows, rows 1 to 18 are kept and
		// rows 1 to 21 are expected back, while row 0 stays missing.
		assertEquals(String.join("\r\n", rows.subList(1, rows.size())) + "\r\n", Files.readString(file("ACME").toPath()));
		// BOLT was already complete, so mode 3 must leave it byte for byte unchanged.
		assertEquals(bolt, Files.readString(file("BOLT").toPath()));
		
		// A single old row replaces BOLT; mode 1 must discard it and rebuild the same file the
		// first download wrote.
		Files.writeString(file("BOLT").toPath(), "1/3/2000,1,1,1,1,1,1\r\n");
		update("BOLT", 1, 30);
		assertEquals(bolt, Files.readString(file("BOLT").toPath()));
	}
	
	@Test
	void fundamentalsFeedTheSimpleFundamentalFilter () throws Exception {
		controller.setSymbols(new Vector(Arrays.asList("ACME", "NOPE")));
		// NOPE again has no data and must leave no .stat file.
		controller.updateFundData(Controller.dataPath, 30);
		controller.dataUpdater.join();
		List stats = Files.readAllLines(file("ACME.stat").toPath());
		assertEquals(36, stats.size());
		assertFalse(file("NOPE.stat").exists());
		
		// ACME also gets a price file before analyze runs on it.
		update("ACME", 2, 30);
		SimpleFundPlugIn plg = new SimpleFundPlugIn();
		plg.config(new JPanel());
		plg.addRow("Market Cap", ">", "1 Million");
		// analyze draws into an off-screen 600 by 400 image, so no window is needed.
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		controller.analyze("ACME", plg, new ChartGraphics(img.getGraphics(), 600, 400));
		assertTrue(plg.satisfy());
		// Text 1 is the value shown for the Market Cap row; e.g. a stored "2.5B" must appear as
		// "2.5 Billion".
		ChartText value = (ChartText)plg.getTexts().get(1);
		assertEquals(new Stock("ACME").fundData.get("Market Cap").toString().replaceAll("B", " Billion"), value.text);
		assertEquals(Color.BLUE.darker(), value.color);
		
		// A second row that ACME fails turns satisfy false even though the Market Cap row still
		// passes.
		plg.addRow("Trailing P/E", "<", "1");
		controller.analyze("ACME", plg, new ChartGraphics(img.getGraphics(), 600, 400));
		assertFalse(plg.satisfy());
	}
	
	@Test
	void stopEndsTheDownloadBeforeTheNextSymbol () throws Exception {
		// Unlike the other tests this one uses connectionType 2; stopUpdate after 100 ms is
		// expected to let the first three symbols finish and start none after them, so the outcome
		// rests on that timing.
		Controller.connectionType = 2;
		controller.setSymbols(new Vector(Arrays.asList("ACME", "BOLT", "CRUX", "DYNA", "ECHO")));
		controller.updateData(Controller.dataPath, 0, 2, 30, "");
		Thread.sleep(100);
		controller.stopUpdate();
		controller.dataUpdater.join();
		assertTrue(file("ACME").exists() && file("BOLT").exists() && file("CRUX").exists());
		assertFalse(file("DYNA").exists() || file("ECHO").exists());
	}
	
	@Test
	void cleanBadSymbolsDropsTheSymbolWhoseFileStayedEmpty () throws Exception {
		// Mode 1 leaves an empty NOPE file, unlike mode 2 in the first test, and cleanSymbols acts
		// on that empty file.
		update("ACME BOLT NOPE", 1, 30);
		assertEquals(0, file("NOPE").length());
		Controller.portfolios.add(new PortFolio("Mine", "", "ACME BOLT NOPE"));
		// cleanSymbols runs on its own thread because it can open OkDialogs; join(50) polls so
		// closeDialogs can dispose each one until the thread ends.
		Thread t = new Thread(controller::cleanSymbols);
		t.start();
		while (t.isAlive()) {
			closeDialogs();
			t.join(50);
		}
		// The portfolio was built from a space-separated string; NOPE is removed from it and its
		// empty file deleted.
		assertEquals(Arrays.asList("ACME", "BOLT"), ((PortFolio)Controller.portfolios.get(0)).symbols);
		assertFalse(file("NOPE").exists());
	}
}
