/*
 * Drives the main window and the dialogs it opens as a user would: portfolios and their suffixes,
 * a breakout scan under trial status, chart sections and line drawing, favorite export and import,
 * the plug-in manager and the chat language. Each test gets a temporary codebase holding a copy of
 * plugins.lst and an empty data folder, and setUp resets the static settings of Application and
 * Controller that earlier tests changed. Modal dialogs block the thread that opens them, so answer
 * first starts a helper thread that waits for the dialog and works it on the event thread, and
 * only then does the test make the call that opens it. find, press and list pick components by
 * class and tree order, so the tests depend on the order of fields, buttons and tabs.
 */
package com.evrelia.stock.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrelia.stock.plugins.ScanPlugIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the main window, driven through the window and the dialogs it opens.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ApplicationTest {
	@TempDir
	File dir;
	Controller controller;
	Application app;

	@BeforeEach
	void setUp () throws Exception {
		// Application and Controller keep these settings in static fields, so each test sets them
		// again before anything is built.
		Application.ld = new Loader(null, false);
		Application.codebase = dir.getPath();
		// Reset to null, since the static field would otherwise still point into the previous
		// test's window.
		Application.availList = null;
		// The source plugins.lst is a relative path, so the tests must run from the project root.
		Files.copy(new File("plugins.lst").toPath(), new File(dir, "plugins.lst").toPath());
		new File(dir, "data").mkdirs();
		Controller.srcType = 1;
		Controller.freq = 1;
		Controller.fitChart = 1;
		Controller.username = "ann";
		Controller.password = "pw";
	}

	@AfterEach
	void tearDown () {
		// app stays null in tests that never call start.
		if (app != null) {
			app.dispose();
		}
	}

	/** Starts as main does, without the login and the chat; the portfolios are made first. */
	void start (String... portfolios) {
		controller = new Controller();
		controller.setDataPath(dir + "/data");
		for (int i = 0; i < portfolios.length; i += 2) {
			// Arguments are taken as name and symbol-text pairs: start("Tech", "acme") makes one
			// portfolio Tech holding acme.
			controller.createPortFolio(portfolios[i], "", portfolios[i + 1]);
		}
		app = new Application(controller);
	}

	/** Writes n weekdays of a rising 70-day wave; with n 149 the last days break out above the last top. */
	void prices (String symbol, int n) throws Exception {
		PrintWriter w = new PrintWriter(dir + "/data/" + symbol);
		GregorianCalendar d = new GregorianCalendar(2023, 0, 2);
		for (int i = 0; i < n; i ++) {
			// Weekends are skipped so the rows fall on weekdays only.
			while (d.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				d.add(Calendar.DATE, 1);
			}
			// The open uses the close formula of the row before: close is 50 + 0.1 i plus a sine
			// of amplitude 10 and period 70 rows, so row 35 closes at 50 + 3.5 + 10 sin(pi) =
			// 53.5.
			double open = 50 + (i - 1) * 0.1 + 10 * Math.sin((i - 1) * Math.PI / 35);
			double close = 50 + i * 0.1 + 10 * Math.sin(i * Math.PI / 35);
			// Calendar months count from 0, hence the + 1; high and low lie 0.2 beyond the body,
			// and volume is fixed at 100000.
			w.println((d.get(Calendar.MONTH) + 1) + "/" + d.get(Calendar.DATE) + "/" + d.get(Calendar.YEAR) + ","
					+ open + "," + (Math.max(open, close) + 0.2) + "," + (Math.min(open, close) - 0.2) + "," + close + ",100000");
			d.add(Calendar.DATE, 1);
		}
		w.close();
	}

	/** The components of the class under c, in tree order. */
	static Vector find (Container c, Class cls) {
		Vector found = new Vector();
		// Depth first: a match is added before the components inside it.
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				found.add(child);
			}
			if (child instanceof Container) {
				found.addAll(find((Container)child, cls));
			}
		}
		return found;
	}

	/** Types the texts into the text fields in order, then presses the button. */
	static void press (Container c, String button, String... texts) {
		// Fields are filled in tree order, so texts must follow the dialog's field order; fields
		// past the last text keep their text.
		Vector fields = find(c, JTextComponent.class);
		for (int i = 0; i < texts.length; i ++) {
			((JTextComponent)fields.get(i)).setText(texts[i]);
		}
		// Every button with that label is clicked, and a label that is missing clicks nothing.
		for (Object b : find(c, JButton.class)) {
			if (((JButton)b).getText().equals(button)) {
				((JButton)b).doClick();
			}
		}
	}

	/** Waits for a showing window of the class. */
	static Window await (Class cls) throws InterruptedException {
		// Up to 400 checks, 25 ms apart, about ten seconds.
		for (int i = 0; i < 400; i ++) {
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	/** Answers the modal dialog of the class, which the caller is about to open, from another thread. */
	static void answer (Class cls, Consumer<Window> action) {
		// The caller's thread is blocked by the modal dialog, so the answer runs here and hands
		// the work to the event thread with invokeAndWait.
		new Thread(() -> {
			try {
				Window w = await(cls);
				SwingUtilities.invokeAndWait(() -> action.accept(w));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}).start();
	}

	/** Answers the file chooser about to open with the file highlighted: approves it or cancels. */
	static void choose (File file, boolean approve) {
		// Waits for any showing JDialog and works the first JFileChooser found inside it.
		answer(JDialog.class, w -> {
			JFileChooser chooser = (JFileChooser)find(w, JFileChooser.class).get(0);
			chooser.setSelectedFiles(new File[] {file});
			if (approve) {
				chooser.approveSelection();
			} else {
				chooser.cancelSelection();
			}
		});
	}

	JList list (int tab) {
		// Component 0 of the content pane is the tab pane; the first list of tab 2 holds the scan
		// plug-ins and that of tab 3 the symbols to chart.
		JTabbedPane tabs = (JTabbedPane)app.getContentPane().getComponent(0);
		tabs.setSelectedIndex(tab);
		return (JList)find((Container)tabs.getComponentAt(tab), JList.class).get(0);
	}

	@Test
	void firstStartKeepsTheLoginInAspsConf () throws Exception {
		// With no username set and no asps.conf yet in the fresh folder, the new Controller has no
		// login and no portfolios.
		Controller.username = null;
		controller = new Controller();
		assertNull(Controller.username);
		assertEquals(0, Controller.portfolios.size());
		// show returns only after the answer thread has pressed Login with ann and pw.
		LoginReg login = new LoginReg(null, true);
		answer(LoginReg.class, w -> press(w, "Login", "ann", "pw"));
		login.show();
		Controller.username = login.username;
		Controller.password = login.password;
		Controller.dumpConf();
		assertEquals("ann", Files.readAllLines(new File(dir, "asps.conf").toPath()).get(0));
		Controller.username = null;
		// A fresh Controller reads the saved login back from asps.conf into the static fields.
		new Controller();
		assertEquals("ann", Controller.username);
		assertEquals("pw", Controller.password);
	}

	@Test
	void portfoliosAndTheSelectionSurviveARestart () throws Exception {
		start("A", "zz", "Old", "yy");
		// The fields are name, description and symbols; the symbols come out upper-cased and split
		// on commas and spaces.
		answer(CreatePort.class, w -> press(w, "Create", "Tech", "Big ones", "acme, bolt crux"));
		app.newPortfolio();
		// The new portfolio comes third, after A and Old, and is selected; its symbols become
		// history entry 0.
		assertEquals(2, Application.availList.getSelectedIndex());
		assertEquals("[ACME, BOLT, CRUX]", Controller.historyList.get(0).toString());
		// The suffix is upper-cased and added to each symbol of the selected portfolio, so acme
		// becomes ACME.TO.
		answer(SuffixDialog.class, w -> press(w, "Set Suffix", ".to"));
		app.appendSuffix();
		// Item 2 of a portfolio entry is its symbol list and item 1 its description.
		assertEquals("[ACME.TO, BOLT.TO, CRUX.TO]", controller.getPortFolio(2).get(2).toString());
		Application.availList.setSelectedIndex(1);
		// Index 1 is Old, so confirming leaves A and Tech.
		answer(RemoveConfirmation.class, w -> press(w, "YES"));
		app.removePortfolio();
		assertEquals("[A, Tech]", Controller.portfolios.toString());
		// Closing the window saves.
		Controller.dumpConf();
		app.dispose();
		start();
		assertEquals("[A, Tech]", Controller.portfolios.toString());
		assertEquals("Big ones", controller.getPortFolio(1).get(1));
		// The restart restores selection index 1, which Tech holds after Old was removed.
		assertEquals(1, Application.availList.getSelectedIndex());
		assertEquals("[ACME.TO, BOLT.TO, CRUX.TO]", Controller.historyList.get(0).toString());
	}

	@Test
	void cancelledDialogsChangeNothingAndASuffixGetsOneDot () throws Exception {
		start("Tech", "acme");
		// NO and Cancel leave the portfolio as it was, and a bare dot as suffix adds nothing.
		answer(RemoveConfirmation.class, w -> press(w, "NO"));
		app.removePortfolio();
		answer(SuffixDialog.class, w -> press(w, "Cancel"));
		app.appendSuffix();
		answer(SuffixDialog.class, w -> press(w, "Set Suffix", "."));
		app.appendSuffix();
		assertEquals("[ACME]", controller.getPortFolio(0).get(2).toString());
		// A suffix typed without a dot gets one, so ax becomes .AX.
		answer(SuffixDialog.class, w -> press(w, "Set Suffix", "ax"));
		app.appendSuffix();
		assertEquals("[ACME.AX]", controller.getPortFolio(0).get(2).toString());
	}

	@Test
	void aScanFromTheScanTabEndsWithTheTrialCountAndANewHistoryEntry () throws Exception {
		// Five symbols are scanned: three with 149 rows, FLAT with 156 rows, and none, which has
		// no price file.
		prices("UP1", 149);
		prices("UP2", 149);
		prices("UP3", 149);
		prices("FLAT", 156);
		start("Scan", "up1 up2 flat none up3");
		JList plugins = list(2);
		for (int i = 0; i < plugins.getModel().getSize(); i ++) {
			if (plugins.getModel().getElementAt(i).toString().equals("Horizontal Breakouts")) {
				plugins.setSelectedIndex(i);
			}
		}
		// Three parents up from the plug-in list is the scan tab, whose last text component is the
		// Recent days field.
		Container scanTab = plugins.getParent().getParent().getParent();
		// An empty "Recent days" starts no scan and leaves the button as it was.
		JTextComponent recent = (JTextComponent)find(scanTab, JTextComponent.class).lastElement();
		recent.setText("");
		// doClick runs the listener on this thread, so the parse error of the empty field reaches
		// the test directly.
		assertThrows(NumberFormatException.class, () -> Application.scanBtn.doClick());
		assertEquals("Start Scan", Application.scanBtn.getText());
		recent.setText("5");
		Application.scanBtn.doClick();
		// The scan runs on the controller's scanning thread and ends with an OkDialog, whose text
		// is read before OK closes it.
		Window done = await(OkDialog.class);
		String msg = ((JTextArea)find(done, JTextArea.class).get(0)).getText();
		SwingUtilities.invokeAndWait(() -> press(done, "OK"));
		((Thread)controller.scanningThread.get(0)).join();
		// The trial keeps the first of the three found.
		assertTrue(msg.startsWith("3 results found. 1 of them are displayed."), msg);
		assertTrue(msg.contains("premium"), msg);
		assertEquals("trial", Application.status);
		assertEquals("Start Scan", Application.scanBtn.getText());
		// The scan adds a second history entry that holds only the displayed UP1.
		assertEquals(2, Controller.historyList.size());
		assertEquals("[UP1]", Controller.historyList.get(1).toString());
		// The second list of the scan tab shows the results; Back returns to the five symbols of
		// the scanned portfolio and Forward to the scan result.
		JList results = (JList)find(scanTab, JList.class).get(1);
		assertEquals(1, results.getModel().getSize());
		press(app, "Back");
		assertEquals(5, results.getModel().getSize());
		press(app, "Forward");
		assertEquals("UP1", results.getModel().getElementAt(0));
	}

	@Test
	void choosingASymbolDrawsItsChartAndSectionsStackBelow () throws Exception {
		prices("UP1", 149);
		start("Chart", "up1");
		// The window must be visible so that the chart panels have a size for the image below.
		app.setVisible(true);
		list(3).setSelectedIndex(0);
		assertEquals("UP1", controller.curStock.symbol);
		ChartViewPanel main = (ChartViewPanel)app.paneHash.get("MainChart");
		BufferedImage img = new BufferedImage(main.getWidth(), main.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Paints the main section off screen; more than 1000 non-white pixels show that a chart
		// was drawn over the white fill of paintComponent.
		main.paint(img.getGraphics());
		int drawn = 0;
		for (int x = 0; x < img.getWidth(); x ++) {
			for (int y = 0; y < img.getHeight(); y ++) {
				drawn += img.getRGB(x, y) == 0xffffffff ? 0 : 1;
			}
		}
		assertTrue(drawn > 1000, "drawn " + drawn);
		// The RSI section stacks below the main and volume sections, at y 530 with this window's
		// layout.
		app.addNewChartSection("RSI(MainChart)", "RSI", 900, 100);
		ChartViewPanel rsi = (ChartViewPanel)app.paneHash.get("RSI(MainChart)");
		assertEquals(530, rsi.getY());
		assertEquals("[RSI]", rsi.indicators.toString());
		// Removing MainChart and VolumeChart leaves both in place while the RSI section goes, so
		// paneHash keeps two entries.
		app.removeChartSection("MainChart");
		app.removeChartSection("VolumeChart");
		app.removeChartSection("RSI(MainChart)");
		assertNotNull(main.getParent());
		assertNotNull(((Component)app.paneHash.get("VolumeChart")).getParent());
		assertNull(rsi.getParent());
		assertEquals(2, app.paneHash.size());
		// Draw Lines: a click without a move draws nothing, and the drag after it draws a line.
		app.getJMenuBar().getMenu(0).getItem(9).doClick();
		Component overlay = (Component)find(app, LineDrawPanel.class).get(0);
		// Each pair is an event type and a coordinate used for both x and y: a press and release
		// at 100, then a press, a drag to 200 with button 1 held, and a release.
		int[][] events = {{MouseEvent.MOUSE_PRESSED, 100}, {MouseEvent.MOUSE_RELEASED, 100},
				{MouseEvent.MOUSE_PRESSED, 100}, {MouseEvent.MOUSE_DRAGGED, 200}, {MouseEvent.MOUSE_RELEASED, 200}};
		for (int[] e : events) {
			overlay.dispatchEvent(new MouseEvent(overlay, e[0], 0, e[0] == MouseEvent.MOUSE_DRAGGED
					? MouseEvent.BUTTON1_DOWN_MASK : 0, e[1], e[1], 1, false, MouseEvent.BUTTON1));
		}
		// Only the drag stores a line, kept in drawHash under the symbol.
		assertEquals(1, ((Vector)controller.drawHash.get("UP1")).size());
	}

	@Test
	void aFavoriteIsExportedAndImportedOnlyWhenAFileIsChosen () throws Exception {
		ScanPlugIn plg = new com.evrelia.stock.plugins.ta.TAPlugIn();
		plg.config(new JPanel());
		// Favorites are kept in TAPlugIn.conf in the temporary folder; saveConfig opens
		// FavoriteNew, which is answered with Save.
		FavoriteManager manager = new FavoriteManager(null, false, dir + "/TAPlugIn.conf", plg);
		Vector code = new Vector();
		code.add("VARS");
		code.add("CONSTS");
		answer(FavoriteNew.class, w -> press(w, "Save"));
		manager.saveConfig("fav1", "none", code);
		Controller.defaultDir = dir.getPath();
		File file = new File(dir, "fav1.aspl");
		// Each choose is set up before the press that opens the chooser: a cancel must neither
		// write the file nor add a favorite, while an approve writes fav1.aspl or imports it as a
		// second entry.
		choose(file, false);
		press(manager, "Export To File");
		assertFalse(file.exists());
		choose(file, true);
		press(manager, "Export To File");
		choose(file, false);
		press(manager, "Import From File");
		assertEquals(1, manager.listData.size());
		choose(file, true);
		press(manager, "Import From File");
		assertEquals(2, manager.listData.size());
	}

	@Test
	void managePluginsRemovesByListNameAndAnInstalledPlugInLoads () throws Exception {
		// Tiny is compiled at run time against the test class path, so a JDK is needed;
		// ToolProvider returns null when no compiler is available.
		File src = new File(dir, "src/Tiny.java");
		src.getParentFile().mkdirs();
		// copy returns an anonymous subclass, so compiling also writes Tiny$1.class, which
		// installPlugin has to copy too.
		Files.writeString(src.toPath(), """
				package com.evrelia.stock.plugins;
				import java.util.Vector;
				public class Tiny extends ScanPlugIn {
					public Vector generateLines () { return new Vector(); }
					public Vector buySignals () { return new Vector(); }
					public Vector sellSignals () { return new Vector(); }
					public ScanPlugIn copy () { return new Tiny() {}; }
					public String getDescription () { return ""; }
					public void config (javax.swing.JPanel p) {}
					public void updateConfig () {}
					public void setScanInteval (int i) {}
					public String toString () { return "Tiny"; }
				}
				""");
		File out = new File(dir, "out");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", out.getPath(), src.getPath()));
		start();
		controller.installPlugin(new File(out, "com/evrelia/stock/plugins/Tiny.class"));
		assertTrue(new File(dir, "Tiny$1.class").exists());
		// Item 0 of the second menu opens the plug-in manager; doClick returns at once, so await
		// finds the showing window.
		app.getJMenuBar().getMenu(1).getItem(0).doClick();
		Window manager = await(PlgManager.class);
		JList list = (JList)find(manager, JList.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getSize(); i ++) {
				// The list holds plug-in objects, so Butterfly is matched by class name; removing
				// it takes it out of plugins.lst.
				if (list.getModel().getElementAt(i).getClass().getSimpleName().equals("Butterfly")) {
					list.setSelectedIndex(i);
				}
			}
			press(manager, "Remove Selected Plugin");
			press(manager, "Done");
		});
		// plugins.lst names classes relative to the plugins package, and Tiny has been appended
		// last.
		assertEquals(List.of("ta.TAPlugIn", "sf.SimpleFundPlugIn", "hb.HorizontalBreakOut", "tb.TrendBreak", "Tiny"),
				Files.readAllLines(new File(dir, "plugins.lst").toPath()));
		assertFalse(manager.isShowing());
		JList plugins = list(2);
		assertEquals(5, plugins.getModel().getSize());
		// A working copy shows that both the installed class and its inner class load.
		assertEquals("Tiny", ((ScanPlugIn)plugins.getModel().getElementAt(4)).copy().toString());

		// A cancelled install installs nothing; removing Tiny deletes only Tiny's files; closing
		// the window closes only the manager.
		File other = new File(dir, "TinyTwo.class");
		Files.createFile(other.toPath());
		app.getJMenuBar().getMenu(1).getItem(0).doClick();
		Window again = await(PlgManager.class);
		// The empty TinyTwo.class is only offered to the chooser; the cancel installs nothing.
		choose(other, false);
		press(again, "Install New Plugins");
		JList installed = (JList)find(again, JList.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Index 4 is Tiny, last in the list.
			installed.setSelectedIndex(4);
			press(again, "Remove Selected Plugin");
			// Closing the manager's window disposes only the manager, not the main window.
			again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(again.isShowing());
		assertEquals(List.of("ta.TAPlugIn", "sf.SimpleFundPlugIn", "hb.HorizontalBreakOut", "tb.TrendBreak"),
				Files.readAllLines(new File(dir, "plugins.lst").toPath()));
		// Tiny.class is deleted while the unrelated TinyTwo.class stays.
		assertFalse(new File(dir, "Tiny.class").exists());
		assertTrue(other.exists());
		assertEquals(4, plugins.getModel().getSize());
	}

	@Test
	void aChatLanguageBecomesTheLocaleAtTheNextStart () throws Exception {
		// The default locale is global to the JVM, so it is restored in finally.
		Locale before = Locale.getDefault();
		try {
			start();
			// The picker lists display names in the current locale, so the item is looked up the
			// same way.
			String german = Locale.GERMAN.getDisplayLanguage();
			answer(LangPick.class, w -> {
				((JComboBox)find(w, JComboBox.class).get(0)).setSelectedItem(german);
				press(w, "OK");
				press(w, "OK");
			});
			// Item 1 of the second menu opens the language picker; the choice is saved as the
			// language code in locale.conf and only takes effect through loadLocale.
			app.getJMenuBar().getMenu(1).getItem(1).doClick();
			assertEquals("de", Files.readString(new File(dir, "locale.conf").toPath()));
			Application.loadLocale();
			assertEquals(Locale.GERMAN, Locale.getDefault());
		} finally {
			Locale.setDefault(before);
		}
	}
}
