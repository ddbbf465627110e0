/*
 * Acts as the application's central state holder: settings live in static fields that loadConfig
 * reads from asps.conf in the codebase and dumpConf writes back, so any change that must survive a
 * restart ends with a dumpConf call. It also manages the portfolio list, a back/forward history of
 * symbol lists (historyList with showIndex as cursor), and the stock and plug-in last charted by
 * analyze, which paint and the draw-line methods reuse. Plug-ins are named in plugins.lst and
 * loaded from class files in the codebase. Scans and data updates are handed to ScanThread and
 * DataUpdater threads.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.util.MetaStock;
import com.evrelia.stock.util.MetastockReader;
import com.evrelia.stock.util.Stock;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JProgressBar;

public class Controller {
	
	/**
	 * A value of 2 selects MetaStock data; with any other value loadMetaFiles and getMetaSymbols
	 * do nothing. Persisted under the <DATASRC> tag.
	 */
	public static int srcType = 1;
	/**
	 * Directory handed to MetastockReader; when empty, no MetaStock files are loaded.
	 */
	public static String metaDir = "";
	
	public Stock curStock = null;
	
	public ScanPlugIn curPlg = null;
	
	/**
	 * Values are MetaStock entries; loadMetaFiles clears this table and may replace it with a new
	 * one, so callers should not keep a reference to it.
	 */
	public static Hashtable metaStockHash;
	
	public MetastockReader mstr;
	
	Vector currentSymbols;  // Current Stock Symbols
	public Vector scanningThread;  // Current scan threads
	
	public static String defaultDir = ".";
	public static String dataPath;  // Current Data path
	
	public Vector plugins;
	
	/**
	 * Each entry is a Vector of symbols; setSymbols resets the history to one entry and doneScan
	 * appends each scan result after the entry at showIndex.
	 */
	public static Vector historyList;  // Scan history
	public static int showIndex;  // Current display point
	
	// Config
	public static int showLine = 1;
	public static int fitChart = 1;
	public static int logChart = 0;
	/**
	 * Persisted under <INTERVAL>; separate from chartInterval, which is what analyze applies to a
	 * chart.
	 */
	public static int interval = 70;
	public static int freq = 1;
	
	public static int connectionType = 2;

	public static Vector portfolios;  // Portfolios
	public static String username, password;
	/**
	 * Read from the third line of asps.conf, which dumpConf fills with the selected index of
	 * Application.availList, or -1.
	 */
	public int portIndex;
	/**
	 * Maps a stock symbol to a Vector of Point[] segments, so lines drawn on a symbol reappear
	 * whenever that symbol is charted again.
	 */
	public Hashtable drawHash;
	
	/**
	 * Prepended to each name in plugins.lst; the plug-in class loader strips it again to find the
	 * class file in the codebase.
	 */
	static final String PLUGIN_PACKAGE = "com.evrelia.stock.plugins.";
	
	/**
	 * Set by setInterval and applied only to the Stock created by the next analyze call.
	 */
	int chartInterval;
	DataUpdater dataUpdater;
	
	
	/** Creates a new instance of Controller */
	public Controller () {
		// The collections must exist before loadConfig, which adds portfolios, and loadConfig must
		// run before loadMetaFiles, which reads the srcType and metaDir it sets.
		historyList = new Vector();
		portfolios = new Vector();
		drawHash = new Hashtable();
		metaStockHash = new Hashtable();
		mstr = new MetastockReader();
		Application.ld.setStatus("Loading Configurations", 40);
		loadConfig();
		Application.ld.setStatus("Loading MetaStock Files", 50);
		loadMetaFiles();
	}
	
	/**
	 * Expects username, password, an optional portfolio index, then lines that are either a tag
	 * followed by its value line or a <PORT> block with <NAME>, <DESC> and <DATA> sections closed
	 * by </PORT>. Any exception, such as a missing file or a non-numeric value, ends parsing;
	 * values read so far are kept and the rest keep their defaults.
	 */
	private void loadConfig () {
		try {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
					new FileInputStream(Application.codebase + "/asps.conf")));
			username = br.readLine();
			password = br.readLine();
			String temp;
			// When the file ends right after the password, the portfolio index falls back to 0.
			if ((temp = br.readLine()) != null) {
				portIndex = Integer.parseInt(temp);
			} else {
				portIndex = 0;
			}
			String name = "";
			String desc = "";
			String data = "";
			String dataUrl = "";
			String stockUrl = "";
			boolean readName = false;
			boolean readDesc = false;
			boolean readData = false;
			// Tags are tested before the section flags, so a tag line is never appended to a
			// portfolio's text.
			while ((temp = br.readLine()) != null) {
				if (temp.equals("<DATASRC>")) {
					srcType = Integer.parseInt(br.readLine());
				} else if (temp.equals("<METASTOCK>")) {
					metaDir = br.readLine();
				} else if (temp.equals("<INTERVAL>")) {
					interval = Integer.parseInt(br.readLine());
				} else if (temp.equals("<DEFAULTDIR>")) {
					// An empty value, end of file, or a path that is not an existing directory all
					// fall back to the working directory.
					defaultDir = br.readLine();
					if (defaultDir == null || defaultDir.equals("")) {
						defaultDir = ".";
					} else {
						File dir = new File(defaultDir);
						if (!dir.exists() || !dir.isDirectory()) {
							defaultDir = ".";
						}
					}
				} else if (temp.equals("<FITCHART>")) {
					fitChart = Integer.parseInt(br.readLine());
				} else if (temp.equals("<SHOWLINE>")) {
					showLine = Integer.parseInt(br.readLine());
				} else if (temp.equals("<LOGCHART>")) {
					logChart = Integer.parseInt(br.readLine());
				} else if (temp.equals("<FREQUENCY>")) {
					freq = Integer.parseInt(br.readLine());
				} else if (temp.equals("<CONNECTION>")) {
					connectionType = Integer.parseInt(br.readLine());
				} else if (temp.equals("<PORT>")) {
					// Clears the text gathered for the previous portfolio so each block starts
					// empty.
					name = "";
					desc = "";
					data = "";
					readName = false;
					readDesc = false;
					readData = false;
				} else if (temp.equals("<NAME>")) {
					readName = true;
				} else if (temp.equals("<DESC>")) {
					// Entering a later section turns off the earlier flags, so exactly one section
					// gathers lines at a time; the flags stay set after </PORT> until the next
					// <PORT> resets them.
					readName = false;
					readDesc = true;
				} else if (temp.equals("<DATA>")) {
					readName = false;
					readDesc = false;
					readData = true;
				} else if (temp.equals("</PORT>")) {
					// Each gathered line carries a trailing newline, so trimming turns a single
					// name line "Tech" (gathered as "Tech\n") back into "Tech".
					PortFolio port = new PortFolio(name.trim(), desc.trim(), data.trim());
					portfolios.add(port);
				} else if (readName) {
					name += temp + "\n";
				} else if (readDesc) {
					desc += temp + "\n";
				} else if (readData) {
					data += temp + "\n";
				}
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Requires curStock to be set by analyze; the first segment for a symbol creates its list.
	 */
	public void addDrawLines(Point[] p) {
		String symbol = curStock.symbol;
		Vector lines = (Vector)drawHash.get(symbol);
		if (lines == null) {
			lines = new Vector();
			lines.add(p);
			drawHash.put(symbol, lines);
		} else {
			lines.add(p);
		}
	}
	
	/**
	 * The plug-in's configuration is refreshed even when there is nothing to draw on; in that case
	 * curStock and curPlg keep their previous values. Otherwise a new Stock is built at
	 * chartInterval, fed to the plug-in, and drawn as candles with the plug-in's lines, signals
	 * and texts, or with empty overlays when no plug-in is given.
	 */
	public void analyze(String symbol, ScanPlugIn plg, ChartGraphics g) {
		// Update Configurations
		if (plg != null) {
			plg.updateConfig();
		}
		if (g == null || g.gr == null) {
			return;
		}
		curPlg = plg;
		Stock stock = new Stock(symbol);
		curStock = stock;
		stock.setInterval(chartInterval);
		if (plg != null) {
			plg.setData(stock.data);
			plg.setTA(stock);
			// Because this call is taken out of the argument list, buySignals runs before
			// generateLines; the other plug-in calls then run left to right.
			Vector buys = plg.buySignals();
			stock.candleChart(g, plg.generateLines(), buys, plg.sellSignals(), plg.getTexts(), logChart);
		} else {
			stock.candleChart(g, new Vector(), new Vector(), new Vector(), new Vector(), logChart);
		}
	}
	
	/**
	 * Keeps the existing name and replaces only the description and symbol text before saving.
	 */
	public void changePortFolio (int index, String desc, String content) {
		PortFolio old = (PortFolio)portfolios.get(index);
		PortFolio port = new PortFolio(old.name, desc, content);
		portfolios.set(index, port);
		dumpConf();
	}
	
	public void cleanSymbols () {
		for (int i = 0; i < portfolios.size(); i ++) {
			PortFolio pf = (PortFolio)portfolios.get(i);
			pf.cleanBad();
		}
		dumpConf();
		OkDialog.display("Bad symbols are deleted.");
	}
	
	/**
	 * currentSymbols may be the same Vector as a history entry (see setSymbols), so clearing it
	 * empties that entry too; it is null until a method assigns it.
	 */
	public void clear () {
		currentSymbols.clear();
	}
	
	public void createPortFolio (String name, String desc, String content) {
		PortFolio pf = new PortFolio(name, desc, content);
		portfolios.add(pf);
		dumpConf();
	}
	
	/**
	 * Drops every history entry after showIndex, appends the result and moves the cursor to it.
	 * With history [A, B, C] and showIndex 0, B and C are removed, giving [A, result] with
	 * showIndex 1.
	 */
	public static void doneScan (Vector result) {
		Application.scanBtn.setText("Start Scan");
		Application.scanProgress.setValue(0);
		while (historyList.size() - 1 > showIndex && historyList.size() > 0) {
			historyList.removeElementAt(historyList.size() - 1);
		}
		historyList.add(result);
		showIndex = historyList.size() - 1;
		showDoneScanMsg();
	}

	/**
	 * Writes in the layout loadConfig reads: credentials, selected portfolio index, portfolio
	 * blocks from toConfig, then tag and value pairs. An exception during writing is swallowed and
	 * the stream is still closed, so the file keeps whatever was written before it.
	 */
	public static void dumpConf () {
		try {
			String dir = Application.codebase;
			BufferedWriter br = new BufferedWriter(
					new OutputStreamWriter(
					new FileOutputStream(Application.codebase + "/asps.conf")));
			try {
				br.write(username);	
				br.newLine();
				br.write(password);	
				br.newLine();
				// Writes -1 when the list does not exist yet; getSelectedIndex also gives -1 when
				// nothing is selected.
				if (Application.availList != null) {
					br.write(Integer.toString(Application.availList.getSelectedIndex()));
				} else {
					br.write("-1");
				}
				br.newLine();
				if (portfolios != null) {
					for (int i = 0; i < portfolios.size(); i ++) {
						PortFolio p = (PortFolio)portfolios.get(i);
						br.write(p.toConfig());
					}
				}
				br.newLine();
				br.write("<DATASRC>");
				br.newLine();
				br.write(Integer.toString(srcType));
				br.newLine();
				br.write("<METASTOCK>");
				br.newLine();
				br.write(metaDir);
				br.newLine();
				br.write("<FITCHART>");
				br.newLine();
				br.write(Integer.toString(fitChart));
				br.newLine();
				br.write("<SHOWLINE>");
				br.newLine();
				br.write(Integer.toString(showLine));
				br.newLine();
				br.write("<LOGCHART>");
				br.newLine();
				br.write(Integer.toString(logChart));
				br.newLine();
				br.write("<INTERVAL>");
				br.newLine();
				br.write(Integer.toString(interval));
				br.newLine();
				br.write("<FREQUENCY>");
				br.newLine();
				br.write(Integer.toString(freq));
				br.newLine();
				
				br.write("<CONNECTION>");
				br.newLine();
				br.write(Integer.toString(connectionType));
				br.newLine();
				
				// Left out when empty, so loadConfig keeps its "." default.
				if (defaultDir != null && !defaultDir.equals("")) {
					br.write("<DEFAULTDIR>");
					br.newLine();
					br.write(defaultDir);
					br.newLine();
				}
			} catch (Exception ex) {
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Moves the history cursor one step back, staying at 0, and returns that entry; the history
	 * must not be empty.
	 */
	public Vector getBackword () {
		if (showIndex > 0) {
			showIndex --;
		}
		return (Vector)historyList.get(showIndex);
	}
	
	/**
	 * Returns null when no stock is charted or nothing has been drawn on its symbol.
	 */
	public Vector getDrawLines () {
		if (curStock == null) {
			return null;
		} else {
			String symbol = curStock.symbol;
			Vector lines = (Vector)drawHash.get(symbol);
			return lines;
		}
	}
	
	/**
	 * Moves the cursor one step forward, staying on the last entry.
	 */
	public Vector getForward () {
		if (showIndex < historyList.size() - 1) {
			showIndex ++;
		}
		return (Vector)historyList.get(showIndex);
	}
	
	/**
	 * Reloads the MetaStock files on every call so changes on disk are seen. A prefix match is
	 * used, so "/data" matches entries in "/data" and "/data/nyse" as well as "/database"; the
	 * result is sorted.
	 */
	public Vector getMetaSymbols (String dir) {
		Vector symbols = new Vector();
		if (srcType != 2) {
			return symbols;
		}
		loadMetaFiles();
		Enumeration en = metaStockHash.elements();
		while (en.hasMoreElements()) {
			MetaStock ms = (MetaStock)en.nextElement();
			if (ms.dir.equals(dir) || ms.dir.startsWith(dir)) {
				symbols.add(ms.symbol);
			}
		}
		com.evrelia.stock.util.Utils.sort(symbols);
		return symbols;
	}
	
	/**
	 * Resets currentSymbols and the plug-in list, then instantiates one plug-in per line of
	 * plugins.lst. An exception stops loading, and the plug-ins created so far are still returned.
	 */
	public Vector getPlugins () {
		try {
			currentSymbols = new Vector();
			plugins = new Vector();
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
					new FileInputStream(Application.codebase + "/plugins.lst")));
			String clsname;
			// Installed plug-ins are class files that installPlugin moved into the codebase.
			ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
				// Called only when the parent loader cannot find the class;
				// "com.evrelia.stock.plugins.Foo" is read from codebase/Foo.class, and nested
				// classes such as Foo$1 from Foo$1.class.
				protected Class findClass (String name) throws ClassNotFoundException {
					try {
						byte[] b = java.nio.file.Files.readAllBytes(new File(Application.codebase + "/"
								+ name.substring(PLUGIN_PACKAGE.length()) + ".class").toPath());
						return defineClass(name, b, 0, b.length);
					} catch (Exception ex) {
						throw new ClassNotFoundException(name, ex);
					}
				}
			};
			while ((clsname = br.readLine()) != null) {
				// The class is initialized while loading; newInstance needs a public no-argument
				// constructor, and a class that is not a ScanPlugIn throws at the cast and stops
				// the loop.
				Class cls = Class.forName (PLUGIN_PACKAGE + clsname, true, loader);
				ScanPlugIn plg = (ScanPlugIn)cls.newInstance();
				plugins.add(plg);
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return plugins;
	}
	
	/**
	 * Returns name, description and symbol data, in that order.
	 */
	public Vector getPortFolio (int index) {
		Vector ret = new Vector();
		PortFolio pf = (PortFolio)portfolios.get(index);
		ret.add(pf.name);
		ret.add(pf.desc);
		ret.add(pf.getData());
		return ret;
	}
	
	/**
	 * Moves every file whose name is the class name followed by '.' or '$' out of the source
	 * directory into the codebase, then appends the name to plugins.lst. If the name is already
	 * listed, the list is left untouched.
	 */
	public void installPlugin (File f) {
		try {
			String filename = f.getName();
			// Strips only a trailing ".class", so "Foo.class" gives "Foo".
			String classname = filename.replaceAll("\\.class$", "");
			
			File dir = new File(f.getParent());
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i ++) {
				// The "$" prefix also matches nested and anonymous classes such as Foo$1.class,
				// which the plug-in loader needs alongside the main class.
				if (files[i].getName().startsWith(classname + ".") || files[i].getName().startsWith(classname + "$")) {
					files[i].renameTo(new File(Application.codebase + "/" + files[i].getName()));
				}
			}
			
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
					new FileInputStream(Application.codebase + "/plugins.lst")));
			Vector v = new Vector();
			String line;
			while ((line = br.readLine()) != null) {
				// A name already listed ends the method here, after the files have been moved.
				if (line.equals(classname)) {
					br.close();
					return;
				} else {
					v.add(line);
				}
			}
			br.close();
			// The list is rewritten in full (append off): existing lines first, then the new name
			// last.
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(
					new FileOutputStream(Application.codebase + "/plugins.lst", false)));
			for (int i = 0; i < v.size(); i ++) {
				bw.write((String)v.get(i));
				bw.newLine();
			}
			bw.write(classname);
			bw.newLine();
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clearing first empties the table when MetaStock is turned off or metaDir is cleared; only
	 * srcType 2 with a non-empty metaDir replaces it with the reader's table.
	 */
	public void loadMetaFiles() {
		try {
			metaStockHash.clear();
			if (metaDir == null || metaDir.equals("")) {
				return;
			}
			if (srcType != 2) {
				return;
			}
			metaStockHash = mstr.getStockHash(Controller.metaDir);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The plug-in receives the panel's indicators before the null check. Then the panel name
	 * selects the chart: candles with the overlays stored on the stock, volume, or for any other
	 * name generalChart with that name.
	 */
	public void paint(ChartViewPanel panel, ChartGraphics g) {
		if (curPlg != null) {
			curPlg.assignValues(curStock, panel.indicators);
		}
		if (g == null || curStock == null) {
			return;
		}
		if (panel.name.equals("MainChart")) {
			curStock.candleChart(g, curStock.lines, curStock.buys, curStock.sells, curStock.texts, logChart);
		} else if (panel.name.equals("VolumeChart")) {
			curStock.volumeChart(g);
		} else {
			curStock.generalChart(panel.name, g);
		}
	}
	
	/**
	 * Empties the symbol's list but keeps its entry in drawHash.
	 */
	public void removeAllDrawLines () {
		if (curStock == null) {
			return;
		}
		String symbol = curStock.symbol;
		Vector lines = (Vector)drawHash.get(symbol);
		if (lines != null && lines.size() > 0) {
			lines.removeAllElements();
		}
	}
	
	/**
	 * Removes only the most recently added segment, giving one-step undo.
	 */
	public void removeLastDrawLine () {
		if (curStock == null) {
			return;
		}
		String symbol = curStock.symbol;
		Vector lines = (Vector)drawHash.get(symbol);
		if (lines != null && lines.size() > 0) {
			lines.removeElementAt(lines.size()-1);
		}
	}
	
	/**
	 * Deletes every codebase file whose name is the class name followed by '.' or '$', then
	 * rewrites plugins.lst without that entry.
	 */
	public void removePlugin (String classname) {
		try {
			File dir = new File(Application.codebase);
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i ++) {
				if (files[i].getName().startsWith(classname + ".") || files[i].getName().startsWith(classname + "$")) {
					files[i].delete();
				}
			}
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
					new FileInputStream(Application.codebase + "/plugins.lst")));
			Vector v = new Vector();
			String line;
			while ((line = br.readLine()) != null) {
				// Keeps every line except exact matches, so duplicates of the name are removed
				// together.
				if (!line.equals(classname)) {
					v.add(line);
				}
			}
			br.close();
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(
					new FileOutputStream(Application.codebase + "/plugins.lst", false)));
			for (int i = 0; i < v.size(); i ++) {
				bw.write((String)v.get(i));
				bw.newLine();
			}
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Does not save; the removal reaches asps.conf only at the next dumpConf call.
	 */
	public void removePortFolio (int index) {
		portfolios.remove(index);
	}
	
	/**
	 * Scans the symbols of the current history entry. The ScanThread counters are static and
	 * shared by all threads, so they are reset before any thread starts. The interval parameter
	 * hides the static field of the same name.
	 */
	public void scan (ScanPlugIn pg, JList list, JProgressBar progress, 
			boolean useBuy, boolean useSell, boolean latestOnly, int interval) {
		
		currentSymbols = (Vector)historyList.get(showIndex);
		pg.updateConfig();
		list.removeAll();
		progress.setValue(0);
		Vector symbols = new Vector();
		progress.setMaximum(currentSymbols.size());
		list.setModel(new DefaultListModel());
		DefaultListModel dlm = (DefaultListModel)list.getModel();
		
		scanningThread = new Vector();
		
		ScanThread.id = 0;
		ScanThread.found = 0;
		ScanThread.removed = 0;
		
		// Split the symbols into chunks, one scanning thread per chunk
		int num = currentSymbols.size() / 25;
		for (int i = 0; i < currentSymbols.size(); i ++) {
			symbols.add(currentSymbols.get(i));
			if (symbols.size() == num || i == currentSymbols.size() - 1) {
				ScanThread st = new ScanThread(symbols, pg, useBuy, useSell, latestOnly, 
						interval, dlm, progress);
				st.start();
				scanningThread.add(st);
				symbols = new Vector();
			}
		}
	}
	
	/**
	 * Creates the directory; if a plain file sits at that path it is deleted and replaced by a
	 * directory. The static dataPath is assigned through this.
	 */
	public void setDataPath (String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (!file.isDirectory()) {
				file.delete();
				file.mkdirs();	
			}
		}
		this.dataPath = path;
	}
	
	/**
	 * Null, empty and "." are ignored, so the saved default is not overwritten with the working
	 * directory.
	 */
	public static void setDefaultDir (String dir) {
		if (dir == null || dir.equals("") || dir.equals(".")) {
			return;
		}
		defaultDir = dir;
		dumpConf();
	}
	
	public void setInterval (int intervalNum) {
		this.chartInterval = intervalNum;
	}
	
	/**
	 * Reloads the MetaStock files from the new directory before saving the setting.
	 */
	public void setMetaPath (String dir) {
		metaDir = dir;
		loadMetaFiles();
		Controller.dumpConf();
	}
	
	public boolean setMousePos(int x) {
		if (curStock != null) {
			return curStock.setMousePos(x);
		}
		return false;
	}
	
	/**
	 * Starts a new history whose single entry is this same Vector, also held by currentSymbols.
	 */
	public void setSymbols (Vector symbols) {
		this.currentSymbols = symbols;
		historyList.clear();
		historyList.add(symbols);
		showIndex = 0;
	}
	
	/**
	 * Displayed count is found minus removed: 10 found with 3 removed reports 7 displayed. Trial
	 * users get extra text.
	 */
	public static void showDoneScanMsg () {
		String msg = ScanThread.found + " results found. " + 
					(ScanThread.found - ScanThread.removed) + " of them are displayed.\n\n";
		if (Application.status.equals("trial")) {
			msg += "\nTo use ASPS without any limitations, you should :\n\n" + 
					"Become a premium user at http://www.stockscan.example/premium.asp" + "\n" +  
					"or" + "\n" + 
					"Become an Unlimited User (Free) at http://www.stockscan.example/unlimited.asp" + "\n";  
		}
		OkDialog.display(msg);
	}
	
	/**
	 * Both stop methods clean the same dataUpdater, so an update must have been started first.
	 */
	public void stopFundUpdate() {
		dataUpdater.clean();
	}
	
	public void stopScan(JList list) {
		// Safe to call before any scan, since scanningThread is null until scan runs.
		for (int i = 0; scanningThread != null && i < scanningThread.size(); i ++) {
			ScanThread t = (ScanThread)scanningThread.get(i);
			t.destroy();
		}
		if (scanningThread != null) {
			scanningThread.clear();
		}
	}
	
	public void stopUpdate() {
		dataUpdater.clean();
	}
	
	/**
	 * Mode 1 first deletes each symbol's file at folder/symbol, then proceeds as mode 3; a failed
	 * deletion is printed and the loop continues.
	 */
	public void updateData(String folder, int source, int mode, int days, String suffix) {
		currentSymbols = (Vector)historyList.get(showIndex);
		// First step, delete target stock data
		if (mode == 1) {
			for (int i = 0; i < currentSymbols.size(); i ++) {
				String symbol = (String)currentSymbols.get(i);
				try {
					File file = new File(folder + "/" + symbol);
					file.delete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			mode = 3;
		}
		
		dataUpdater = new DataUpdater(currentSymbols, folder, source, mode, days, suffix);
		dataUpdater.start();
	}
	
	/**
	 * Uses the current history entry, like updateData, but through the DataUpdater constructor
	 * that takes a period.
	 */
	public void updateFundData (String folder, int period) {
		currentSymbols = (Vector)historyList.get(showIndex);
		dataUpdater = new DataUpdater(currentSymbols, folder, period);
		dataUpdater.start();
	}
	
}
