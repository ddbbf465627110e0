/*
 * Checks that Controller keeps its settings and portfolios across a restart, and that a finished
 * scan edits the back/forward history. Every test works through static fields of Controller and
 * Application, so setUp points them at a fresh temporary folder. tearDown puts the changed
 * settings back to the same values the first test uses as its reset point. A second Controller
 * reads back what dumpConf wrote, which is how a restart is modelled here.
 */
package com.evrelia.stock.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

public class ControllerTest {
	@TempDir
	File dir;

	@BeforeEach
	void setUp () {
		Application.ld = new Loader(null, false);
		Application.codebase = dir.getPath();
		Application.availList = null;
		// Symbol files written into dir are the ones cleanBad later looks at.
		Controller.dataPath = dir.getPath();
		Controller.srcType = 1;
	}

	@AfterEach
	void tearDown () {
		// Controller's settings are static and outlive a single test, so they are reset here even
		// when an assertion failed midway.
		Controller.srcType = 1;
		Controller.freq = 1;
		Controller.logChart = 0;
		Controller.interval = 70;
		Controller.connectionType = 2;
		Controller.defaultDir = ".";
	}

	@Test
	void settingsAndCleanedPortfoliosSurviveARestart () throws Exception {
		Controller c = new Controller();
		Controller.username = "ann";
		Controller.password = "secret";
		// IBM gets one parseable row, GOOG an empty file and MSFT no file at all; only IBM is
		// expected to remain after cleanBad, and the lower-case, comma- and tab-separated input
		// must come out as upper-case symbols.
		FileWriter w = new FileWriter(new File(dir, "IBM"));
		w.write("1/2/2024,1,2,0.5,1.5,100\n");
		w.close();
		new File(dir, "GOOG").createNewFile();
		c.createPortFolio("Tech", "Big\nones", "ibm, msft\tgoog");
		c.createPortFolio("Empty", "", "");
		((PortFolio)Controller.portfolios.get(0)).cleanBad();
		// No reader is left open on a kept file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(new File(dir, "IBM").getCanonicalPath(), fd.getCanonicalPath());
		}
		Controller.freq = 2;
		Controller.logChart = 1;
		Controller.interval = 55;
		Controller.connectionType = 1;
		Controller.defaultDir = dir.getPath();
		Controller.dumpConf();

		// Every field goes back to its default before the restart, so each check below can only
		// pass if the new Controller read the dumped value; username is nulled for the same
		// reason.
		Controller.freq = 1;
		Controller.logChart = 0;
		Controller.interval = 70;
		Controller.connectionType = 2;
		Controller.defaultDir = ".";
		Controller.username = null;
		c = new Controller();
		assertEquals("ann", Controller.username);
		assertEquals("secret", Controller.password);
		// A freshly built Controller has no portfolio selected, shown by portIndex -1.
		assertEquals(-1, c.portIndex);
		assertEquals(2, Controller.freq);
		assertEquals(1, Controller.logChart);
		assertEquals(55, Controller.interval);
		assertEquals(1, Controller.connectionType);
		assertEquals(dir.getPath(), Controller.defaultDir);
		assertEquals(2, Controller.portfolios.size());
		Vector p = c.getPortFolio(0);
		assertEquals("Tech", p.get(0));
		assertEquals("Big\nones", p.get(1));
		assertEquals("[IBM]", p.get(2).toString());
		// The Empty portfolio, made from empty strings, comes back with an empty symbol vector
		// rather than being dropped.
		assertEquals(0, ((Vector)c.getPortFolio(1).get(2)).size());
	}

	/**
	 * Runs doneScan, closing the message it shows.
	 */
	void done (Vector result) throws Exception {
		// doneScan runs off the test thread because it shows an OkDialog; the loop polls every 50
		// ms, hiding any showing dialog until that thread ends.
		Thread t = new Thread(() -> Controller.doneScan(result));
		t.start();
		while (t.isAlive()) {
			for (Window win : Window.getWindows()) {
				if (win instanceof OkDialog && win.isShowing()) {
					win.setVisible(false);
				}
			}
			Thread.sleep(50);
		}
	}

	@Test
	@Timeout(30)
	void newScanResultDropsTheEntriesAfterTheShownOne () throws Exception {
		// doneScan updates these Application widgets; the button starts as "Stop Scan" so the
		// check can see doneScan set it back to "Start Scan".
		Application.scanBtn = new JButton("Stop Scan");
		Application.scanProgress = new JProgressBar();
		Controller c = new Controller();
		Vector a = new Vector(), b = new Vector(), d = new Vector();
		c.setSymbols(a);
		done(b);
		assertEquals("Start Scan", Application.scanBtn.getText());
		// History is a then b; going back reaches a, and going back again stays on a, the first
		// entry.
		assertSame(a, c.getBackword());
		assertSame(a, c.getBackword());
		// With a shown, the new result d replaces b, the entry after it, leaving exactly two
		// entries.
		done(d);
		assertEquals(2, Controller.historyList.size());
		// Forward reaches d, back returns a and forward reaches d again.
		assertSame(d, c.getForward());
		assertSame(a, c.getBackword());
		assertSame(d, c.getForward());
	}
}
