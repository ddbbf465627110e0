/*
 * Builds and runs the program's main window, a PPChatUI implementation that ties the portfolio,
 * data, scan, chart and chat tabs to one Controller. main reads the saved locale, shows a loader,
 * repeats a login dialog until a user name is set, then builds the window and starts chat. Most
 * state is static Controller settings that the widgets read at build time and write back on
 * change, sometimes followed by dumpConf. Symbol lists move from portfolio or scan results into
 * resultList, and the chart tab mirrors that list. Charts are a vertical stack of ChartViewPanel
 * sections that layoutSections positions by hand.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.ASPSCodeLocator;
import com.evrelia.stock.p2pchat.Network;
import com.evrelia.stock.p2pchat.PPChat;
import com.evrelia.stock.p2pchat.PPChatUI;
import com.evrelia.stock.plugins.ScanPlugIn;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The main window: the Portfolio, Data, Scan, Chart and Community Chat tabs, and the Chart and
 * Tools menus. main starts the program.
 */
public class Application extends JFrame implements PPChatUI {
	
	/** The chat tracker. */
	static final String SEED = "http://www.stockscan.example/p2pchat";
	
	/**
	 * Resolved once when the class loads; locale.conf and the data directory are both paths under
	 * it.
	 */
	public static String codebase = new ASPSCodeLocator().getCodeBase();
	public static Loader ld;
	/**
	 * Static, so code outside the instance can reach the scan button and progress bar; scanAction
	 * reads the button's label to decide whether a scan is running.
	 */
	public static JButton scanBtn;
	public static JProgressBar scanProgress;
	public static JList availList;
	/** The licence state. Only "trial" is ever set here. */
	public static String status = "trial";
	/**
	 * Created in initMenus and starts checked; being static, it can be read without a reference to
	 * the window.
	 */
	public static JCheckBoxMenuItem mouseFollowChartMenuItem;
	/** Controller.showLine == 1, set once the settings are read. */
	public static boolean lineOn;
	
	public PPChat chat;
	/** Window name -> ChartViewPanel, the fixed MainChart and VolumeChart sections included. */
	public Hashtable paneHash = new Hashtable();
	
	/**
	 * Set first in the constructor, since every init method and listener calls into it.
	 */
	Controller controller;
	/** The chart sections from top to bottom. */
	Vector sections = new Vector();
	/** Network id -> ChatRoomPanel of each joined room. */
	Hashtable chatPanels = new Hashtable();
	/**
	 * Null until the first message arrives while another tab is shown.
	 */
	CommunityChatBlinker blinker;
	
	public Application (Controller controller) {
		this.controller = controller;
		// Copied before initComponents so the Show Line menu item starts in the matching state.
		lineOn = Controller.showLine == 1;
		Vector plugins = controller.getPlugins();
		// Each plug-in needs the window reference before its config or analysis can add chart
		// sections.
		for (int i = 0; i < plugins.size(); i ++) {
			((ScanPlugIn)plugins.get(i)).setApp(this);
		}
		controller.setInterval(Controller.interval);
		initComponents();
		// The range check keeps a stale saved index from selecting nothing or failing; a valid
		// selection fires portfolioSelected and fills the description and symbols. availList
		// exists only after initComponents, hence this order.
		if (controller.portIndex >= 0 && controller.portIndex < Controller.portfolios.size()) {
			availList.setSelectedIndex(controller.portIndex);
		}
	}
	
	private void initComponents () {
		setTitle("ASPS");
		// Closing the window does nothing by itself, so the listener below is the only exit path
		// from the frame: dumpConf runs, then the process ends.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing (java.awt.event.WindowEvent evt) {
				Controller.dumpConf();
				System.exit(0);
			}
		});
		// Tab order matters twice: initChartTab reads resultList, which initScanTab creates, and
		// the indexes 3 for Chart and 4 for Community Chat are tested elsewhere.
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Portfolio", initPortfolioTab());
		tabbedPane.addTab("Data", initDataTab());
		tabbedPane.addTab("Scan", initScanTab());
		tabbedPane.addTab("Chart", initChartTab());
		tabbedPane.addTab("Community Chat", initChatTab());
		// The chart follows the plug-in settings whenever its tab is shown.
		tabbedPane.addChangeListener(e -> {
			if (tabbedPane.getSelectedIndex() == 3) {
				showChart();
			}
		});
		getContentPane().add(tabbedPane);
		setJMenuBar(initMenus());
		setSize(1160, 800);
	}
	
	private JPanel initPortfolioTab () {
		JPanel panel = new JPanel(new AbsoluteLayout());
		// The list shows the shared portfolios vector; refreshPortfolios calls setListData again
		// after changes so the list picks them up.
		availList = new JList(Controller.portfolios);
		availList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged (javax.swing.event.ListSelectionEvent evt) {
				portfolioSelected();
			}
		});
		descArea = new JTextArea();
		descArea.setEditable(false);
		symbolsArea = new JTextArea();
		symbolsArea.setEditable(false);
		symbolsArea.setLineWrap(true);
		panel.add(new JLabel("Portfolios :"), new AbsoluteConstraints(10, 10, -1, -1));
		panel.add(new JScrollPane(availList), new AbsoluteConstraints(10, 30, 250, 400));
		panel.add(new JLabel("Description :"), new AbsoluteConstraints(280, 10, -1, -1));
		panel.add(new JScrollPane(descArea), new AbsoluteConstraints(280, 30, 400, 100));
		panel.add(new JLabel("Symbols :"), new AbsoluteConstraints(280, 140, -1, -1));
		panel.add(new JScrollPane(symbolsArea), new AbsoluteConstraints(280, 160, 400, 270));
		panel.add(button("New", e -> newPortfolio()), new AbsoluteConstraints(10, 450, 120, 25));
		panel.add(button("Remove", e -> removePortfolio()), new AbsoluteConstraints(140, 450, 120, 25));
		panel.add(button("Append Suffix", e -> appendSuffix()), new AbsoluteConstraints(280, 450, 140, 25));
		panel.add(button("Clean Bad Symbols", e -> cleanSymbols()), new AbsoluteConstraints(430, 450, 170, 25));
		metaSymbolsBtn = button("MetaStock Symbols", e -> showMetaSymbols());
		// The button shows only for source type 2; setSource keeps its visibility in step when the
		// source changes.
		metaSymbolsBtn.setVisible(Controller.srcType == 2);
		panel.add(metaSymbolsBtn, new AbsoluteConstraints(610, 450, 190, 25));
		return panel;
	}
	
	private JPanel initDataTab () {
		JPanel panel = new JPanel(new AbsoluteLayout());
		// Any source type other than 2 selects the first radio, so exactly one starts selected.
		yahooRadio = new JRadioButton("Yahoo", Controller.srcType != 2);
		metaRadio = new JRadioButton("MetaStock", Controller.srcType == 2);
		ButtonGroup group = new ButtonGroup();
		group.add(yahooRadio);
		group.add(metaRadio);
		yahooRadio.addActionListener(e -> setSource(1));
		metaRadio.addActionListener(e -> setSource(2));
		// The history length defaults to 365 days; both update buttons parse this text, and
		// non-numeric text throws NumberFormatException in their listener.
		daysField = new JTextField("365");
		modeBox = new JComboBox(new String[] {"Update: add the days after each file's last row",
				"Download the whole period again", "Delete the files first, then download"});
		slowCheck = new JCheckBox("Slow connection", Controller.connectionType == 2);
		slowCheck.addActionListener(e -> {
			// Type 2 means slow and 1 normal; the choice is written out at once rather than at
			// exit.
			Controller.connectionType = slowCheck.isSelected() ? 2 : 1;
			Controller.dumpConf();
		});
		panel.add(new JLabel("Data Source :"), new AbsoluteConstraints(10, 10, -1, -1));
		panel.add(yahooRadio, new AbsoluteConstraints(120, 8, -1, -1));
		panel.add(metaRadio, new AbsoluteConstraints(220, 8, -1, -1));
		panel.add(button("MetaStock Directory...", e -> new MetaPathDialog(this, true, controller).show()),
				new AbsoluteConstraints(340, 8, 200, 25));
		panel.add(new JLabel("Days of History :"), new AbsoluteConstraints(10, 50, -1, -1));
		panel.add(daysField, new AbsoluteConstraints(140, 50, 80, 20));
		panel.add(new JLabel("Update Mode :"), new AbsoluteConstraints(10, 80, -1, -1));
		panel.add(modeBox, new AbsoluteConstraints(140, 80, 360, 22));
		panel.add(slowCheck, new AbsoluteConstraints(10, 110, -1, -1));
		// The modes, in the order of modeBox: 3 adds the missing days, 2 downloads again, 1
		// deletes the files first.
		panel.add(button("Update Prices", e -> controller.updateData(Controller.dataPath, 0,
				3 - modeBox.getSelectedIndex(), Integer.parseInt(daysField.getText().trim()), "")),
				new AbsoluteConstraints(10, 150, 200, 25));
		panel.add(button("Stop", e -> controller.stopUpdate()), new AbsoluteConstraints(220, 150, 100, 25));
		panel.add(button("Update Fundamentals", e -> controller.updateFundData(Controller.dataPath,
				Integer.parseInt(daysField.getText().trim()))), new AbsoluteConstraints(10, 185, 200, 25));
		panel.add(button("Stop", e -> controller.stopFundUpdate()), new AbsoluteConstraints(220, 185, 100, 25));
		return panel;
	}
	
	private JPanel initScanTab () {
		JPanel panel = new JPanel(new AbsoluteLayout());
		// The list shows the controller's plugins vector; the selection drives both the config
		// panel and the plug-in used by scans and charts.
		pluginList = new JList(controller.plugins);
		pluginList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged (javax.swing.event.ListSelectionEvent evt) {
				pluginSelected();
			}
		});
		configPanel = new JPanel();
		buyCheck = new JCheckBox("Buy signals", true);
		sellCheck = new JCheckBox("Sell signals");
		latestCheck = new JCheckBox("Latest day only");
		recentField = new JTextField("5");
		// The label doubles as state: "Start Scan" starts a scan and becomes "Stop Scan", which
		// stops it and turns back.
		scanBtn = button("Start Scan", e -> scanAction());
		scanProgress = new JProgressBar();
		resultList = new JList();
		panel.add(new JLabel("Plug-ins :"), new AbsoluteConstraints(10, 10, -1, -1));
		panel.add(new JScrollPane(pluginList), new AbsoluteConstraints(10, 30, 200, 120));
		panel.add(configPanel, new AbsoluteConstraints(220, 10, 910, 420));
		panel.add(buyCheck, new AbsoluteConstraints(10, 160, -1, -1));
		panel.add(sellCheck, new AbsoluteConstraints(10, 185, -1, -1));
		panel.add(latestCheck, new AbsoluteConstraints(10, 210, -1, -1));
		panel.add(new JLabel("Recent days :"), new AbsoluteConstraints(10, 242, -1, -1));
		panel.add(recentField, new AbsoluteConstraints(110, 240, 60, 20));
		panel.add(scanBtn, new AbsoluteConstraints(10, 270, 200, 25));
		panel.add(scanProgress, new AbsoluteConstraints(10, 300, 200, 20));
		// Back and Forward replace the shown symbols with earlier or later sets returned by the
		// controller.
		panel.add(button("Back", e -> showSymbols(controller.getBackword())), new AbsoluteConstraints(10, 330, 95, 25));
		panel.add(button("Forward", e -> showSymbols(controller.getForward())), new AbsoluteConstraints(115, 330, 95, 25));
		panel.add(new JLabel("Symbols :"), new AbsoluteConstraints(10, 365, -1, -1));
		panel.add(new JScrollPane(resultList), new AbsoluteConstraints(10, 385, 200, 320));
		return panel;
	}
	
	private JPanel initChartTab () {
		JPanel panel = new JPanel(new AbsoluteLayout());
		chartList = new JList();
		// The chart tab lists the same symbols as the scan tab, whatever model the scan sets.
		resultList.addPropertyChangeListener("model", e -> chartList.setModel(resultList.getModel()));
		chartList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged (javax.swing.event.ListSelectionEvent evt) {
				// Drag selections fire many adjusting events; waiting for the last one analyzes
				// the symbol once per change.
				if (!evt.getValueIsAdjusting()) {
					showChart();
				}
			}
		});
		// A null layout means only layoutSections sizes and places the sections.
		chartsPanel = new JPanel(null) {
			// The line drawing overlay lies over the main section.
			public boolean isOptimizedDrawingEnabled () {
				return false;
			}
		};
		// The overlay is built around the main section, and the add order sets the stack: main
		// chart on top at 900 by 400, volume below at 900 by 130.
		ChartViewPanel main = new ChartViewPanel(controller, "MainChart");
		lineDrawPanel = new LineDrawPanel(controller, main);
		addSection(main, "", 900, 400);
		addSection(new ChartViewPanel(controller, "VolumeChart"), "", 900, 130);
		chartScroll = new JScrollPane(chartsPanel);
		// Re-laying out on viewport resize keeps Fit Chart widths equal to the visible width.
		chartScroll.getViewport().addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized (java.awt.event.ComponentEvent e) {
				layoutSections();
			}
		});
		// The slider spans 0 to 99; each move stores the value, passes it to the controller and
		// redraws the chart.
		intervalSlider = new JSlider(0, 99, Controller.interval);
		intervalSlider.addChangeListener(e -> {
			Controller.interval = intervalSlider.getValue();
			controller.setInterval(Controller.interval);
			showChart();
		});
		panel.add(new JScrollPane(chartList), new AbsoluteConstraints(10, 10, 150, 660));
		panel.add(chartScroll, new AbsoluteConstraints(170, 10, 960, 620));
		panel.add(new JLabel("Hidden history :"), new AbsoluteConstraints(170, 645, -1, -1));
		panel.add(intervalSlider, new AbsoluteConstraints(280, 640, 850, -1));
		return panel;
	}
	
	private JPanel initChatTab () {
		JPanel panel = new JPanel(new AbsoluteLayout());
		roomList = new JList();
		roomNameField = new JTextField();
		roomDescField = new JTextField();
		roomTabs = new JTabbedPane();
		panel.add(new JLabel("Chat Rooms :"), new AbsoluteConstraints(10, 10, -1, -1));
		panel.add(new JScrollPane(roomList), new AbsoluteConstraints(10, 30, 250, 300));
		panel.add(button("Refresh", e -> refreshRooms()), new AbsoluteConstraints(10, 340, 120, 25));
		panel.add(button("Join", e -> joinRoom((Network)roomList.getSelectedValue())), new AbsoluteConstraints(140, 340, 120, 25));
		panel.add(new JLabel("Room Name :"), new AbsoluteConstraints(10, 380, -1, -1));
		panel.add(roomNameField, new AbsoluteConstraints(10, 400, 250, 20));
		panel.add(new JLabel("Description :"), new AbsoluteConstraints(10, 425, -1, -1));
		panel.add(roomDescField, new AbsoluteConstraints(10, 445, 250, 20));
		panel.add(button("Create Room", e -> {
			chat.createNewNetwork(roomNameField.getText(), roomDescField.getText());
			refreshRooms();
		}), new AbsoluteConstraints(10, 475, 250, 25));
		panel.add(roomTabs, new AbsoluteConstraints(280, 10, 730, 500));
		return panel;
	}
	
	private JMenuBar initMenus () {
		JMenuBar bar = new JMenuBar();
		JMenu chart = new JMenu("Chart");
		mouseFollowChartMenuItem = new JCheckBoxMenuItem("Mouse Follow", true);
		chart.add(mouseFollowChartMenuItem);
		// Each change updates both Controller.showLine and the static lineOn mirror, so readers of
		// either agree.
		JCheckBoxMenuItem showLineItem = new JCheckBoxMenuItem("Show Line", lineOn);
		showLineItem.addActionListener(e -> {
			Controller.showLine = showLineItem.isSelected() ? 1 : 0;
			lineOn = Controller.showLine == 1;
			controller.setMousePos(0);
			chartsPanel.repaint();
		});
		chart.add(showLineItem);
		JCheckBoxMenuItem fitItem = new JCheckBoxMenuItem("Fit Chart", Controller.fitChart == 1);
		fitItem.addActionListener(e -> {
			Controller.fitChart = fitItem.isSelected() ? 1 : 0;
			// Fit only changes section widths, so re-laying out is enough without a new analysis.
			layoutSections();
		});
		chart.add(fitItem);
		JCheckBoxMenuItem logItem = new JCheckBoxMenuItem("Log Scale", Controller.logChart == 1);
		logItem.addActionListener(e -> {
			Controller.logChart = logItem.isSelected() ? 1 : 0;
			showChart();
		});
		chart.add(logItem);
		chart.addSeparator();
		ButtonGroup freqGroup = new ButtonGroup();
		String[] freqs = {"Daily", "Weekly", "Monthly"};
		for (int i = 0; i < freqs.length; i ++) {
			// Frequency codes run 1, 2, 3 for daily, weekly, monthly, one more than the array
			// index; the final copy lets each listener keep its own value.
			final int freq = i + 1;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(freqs[i], Controller.freq == freq);
			item.addActionListener(e -> {
				Controller.freq = freq;
				showChart();
			});
			freqGroup.add(item);
			chart.add(item);
		}
		chart.addSeparator();
		JCheckBoxMenuItem drawItem = new JCheckBoxMenuItem("Draw Lines");
		drawItem.addActionListener(e -> {
			if (drawItem.isSelected()) {
				// Index 0 puts the overlay first in z-order, above the sections, and
				// layoutSections then gives it the main section's bounds.
				chartsPanel.add(lineDrawPanel, 0);
			} else {
				chartsPanel.remove(lineDrawPanel);
			}
			layoutSections();
		});
		chart.add(drawItem);
		chart.add(menuItem("Remove Last Line", e -> {
			controller.removeLastDrawLine();
			chartsPanel.repaint();
		}));
		chart.add(menuItem("Remove All Lines", e -> {
			controller.removeAllDrawLines();
			chartsPanel.repaint();
		}));
		bar.add(chart);
		JMenu tools = new JMenu("Tools");
		tools.add(menuItem("Manage Plugins", e -> {
			PlgManager manager = new PlgManager(controller);
			manager.changeList(pluginList);
			manager.show();
		}));
		tools.add(menuItem("Chat Language", e -> new LangPick(this, true, this).show()));
		bar.add(tools);
		return bar;
	}
	
	private JButton button (String text, java.awt.event.ActionListener action) {
		JButton button = new JButton(text);
		button.addActionListener(action);
		return button;
	}
	
	private JMenuItem menuItem (String text, java.awt.event.ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		return item;
	}
	
	/**
	 * Shows the selected portfolio and starts a new history with its symbols.
	 */
	void portfolioSelected () {
		// The index is -1 when the selection is cleared, for example by setListData, so nothing is
		// shown then.
		int index = availList.getSelectedIndex();
		if (index < 0) {
			return;
		}
		// A portfolio vector holds the description at index 1 and the symbol vector at index 2.
		Vector port = controller.getPortFolio(index);
		descArea.setText((String)port.get(1));
		Vector symbols = (Vector)port.get(2);
		controller.setSymbols(symbols);
		showSymbols(symbols);
	}
	
	/**
	 * Lists the symbols on the portfolio, scan and chart tabs.
	 */
	void showSymbols (Vector symbols) {
		// Symbols are joined with spaces and the last space trimmed, so [A, B] shows as "A B".
		// Setting resultList's model also refreshes the chart list through its model listener.
		String text = "";
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < symbols.size(); i ++) {
			text += symbols.get(i) + " ";
			model.addElement(symbols.get(i));
		}
		symbolsArea.setText(text.trim());
		resultList.setModel(model);
	}
	
	void refreshPortfolios (int select) {
		availList.setListData(Controller.portfolios);
		availList.setSelectedIndex(select);
	}
	
	void newPortfolio () {
		// The size is taken before the dialog; if it grew, index count is the new last entry and
		// gets selected.
		int count = Controller.portfolios.size();
		CreatePort dialog = new CreatePort(this, true);
		dialog.setController(controller);
		dialog.show();
		if (Controller.portfolios.size() > count) {
			refreshPortfolios(count);
		}
	}
	
	void removePortfolio () {
		int index = availList.getSelectedIndex();
		if (index < 0) {
			return;
		}
		RemoveConfirmation dialog = new RemoveConfirmation(this, true);
		dialog.show();
		if (dialog.confirmed) {
			controller.removePortFolio(index);
			// Selects the same index, or the new last one when the last was removed; removing
			// index 2 of 3 selects 1, and an emptied list gives -1.
			refreshPortfolios(Math.min(index, Controller.portfolios.size() - 1));
		}
	}
	
	void appendSuffix () {
		int index = availList.getSelectedIndex();
		if (index < 0) {
			return;
		}
		SuffixDialog dialog = new SuffixDialog(this, true);
		dialog.show();
		// One leading dot is dropped, so ".L" and "L" both turn symbol ABC into ABC.L; a null or
		// empty suffix changes nothing.
		String suffix = dialog.suffix == null ? "" : dialog.suffix.replaceFirst("^\\.", "");
		if (suffix.equals("")) {
			return;
		}
		Vector port = controller.getPortFolio(index);
		Vector symbols = (Vector)port.get(2);
		String content = "";
		for (int i = 0; i < symbols.size(); i ++) {
			content += symbols.get(i) + "." + suffix + " ";
		}
		// The portfolio is rewritten from a space-separated symbol string with the old description
		// kept.
		controller.changePortFolio(index, (String)port.get(1), content.trim());
		refreshPortfolios(index);
	}
	
	void cleanSymbols () {
		controller.cleanSymbols();
		// Re-reading the selection shows the symbols that remain after cleaning.
		portfolioSelected();
	}
	
	void showMetaSymbols () {
		Vector symbols = controller.getMetaSymbols(Controller.metaDir);
		controller.setSymbols(symbols);
		showSymbols(symbols);
	}
	
	void setSource (int srcType) {
		Controller.srcType = srcType;
		// Meta files are reloaded for either source choice, and the change is saved at once.
		controller.loadMetaFiles();
		metaSymbolsBtn.setVisible(srcType == 2);
		Controller.dumpConf();
	}
	
	void pluginSelected () {
		ScanPlugIn plg = (ScanPlugIn)pluginList.getSelectedValue();
		if (plg == null) {
			return;
		}
		// PlgManager hands on freshly loaded plug-ins, so each one learns the window here.
		plg.setApp(this);
		plg.config(configPanel);
		configPanel.revalidate();
		configPanel.repaint();
	}
	
	void scanAction () {
		ScanPlugIn plg = (ScanPlugIn)pluginList.getSelectedValue();
		// Stopping needs no plug-in, while starting with none selected does nothing.
		if (scanBtn.getText().equals("Stop Scan")) {
			controller.stopScan(resultList);
			scanBtn.setText("Start Scan");
		} else if (plg != null) {
			// Parsed before the label changes, so non-numeric text throws and the button stays at
			// "Start Scan".
			int recent = Integer.parseInt(recentField.getText().trim());
			scanBtn.setText("Stop Scan");
			controller.scan(plg, resultList, scanProgress, buyCheck.isSelected(), sellCheck.isSelected(),
					latestCheck.isSelected(), recent);
		}
	}
	
	/**
	 * Analyzes the chosen symbol with the chosen plug-in and repaints every section.
	 */
	void showChart () {
		String symbol = (String)chartList.getSelectedValue();
		if (symbol == null) {
			return;
		}
		// The analysis draws through the main section's Graphics and size; the plug-in may be null
		// when none is selected.
		ChartViewPanel main = (ChartViewPanel)paneHash.get("MainChart");
		controller.analyze(symbol, (ScanPlugIn)pluginList.getSelectedValue(),
				new ChartGraphics(main.getGraphics(), main.getWidth(), main.getHeight()));
		layoutSections();
	}
	
	private void addSection (ChartViewPanel panel, String key, int width, int height) {
		// Fixed sections pass an empty key. The section goes both into paneHash, keyed by its
		// name, and into sections, which sets the stacking order.
		panel.indicators.add(key);
		panel.setPreferredSize(new Dimension(width, height));
		paneHash.put(panel.name, panel);
		sections.add(panel);
		chartsPanel.add(panel);
	}
	
	/**
	 * Stacks the sections; with Fit Chart each takes the width of the view, else its own.
	 */
	void layoutSections () {
		// Sections are stacked by preferred height: 400 and 130 put volume at y 400 and make the
		// panel 530 high.
		int y = 0;
		int maxWidth = 0;
		for (int i = 0; i < sections.size(); i ++) {
			ChartViewPanel panel = (ChartViewPanel)sections.get(i);
			Dimension size = panel.getPreferredSize();
			// With Fit Chart on, a 940-pixel viewport makes every section 940 wide; otherwise each
			// keeps its preferred width, and the widest sets the scroll width.
			int width = Controller.fitChart == 1 ? chartScroll.getViewport().getWidth() : size.width;
			panel.setBounds(0, y, width, size.height);
			if (panel.name.equals("MainChart")) {
				// The overlay follows the main section so drawn lines stay on top of it.
				lineDrawPanel.setBounds(panel.getBounds());
			}
			y += size.height;
			maxWidth = Math.max(maxWidth, width);
		}
		// The preferred size is what lets the scroll pane scroll over the whole stack.
		chartsPanel.setPreferredSize(new Dimension(maxWidth, y));
		chartsPanel.revalidate();
		chartsPanel.repaint();
	}
	
	/**
	 * Adds a section below the others for a window that has none yet.
	 */
	public void addNewChartSection (String window, String key, int width, int height) {
		// A window name already present, fixed or added, is ignored, so a section is never added
		// twice.
		if (paneHash.get(window) != null) {
			return;
		}
		addSection(new ChartViewPanel(controller, window), key, width, height);
		layoutSections();
	}
	
	/**
	 * Removes an added section; the fixed main and volume sections stay.
	 */
	public void removeChartSection (String window) {
		// These two sections are built in initChartTab and can't be removed.
		if (window.equals("MainChart") || window.equals("VolumeChart")) {
			return;
		}
		ChartViewPanel panel = (ChartViewPanel)paneHash.remove(window);
		if (panel != null) {
			sections.remove(panel);
			chartsPanel.remove(panel);
			layoutSections();
		}
	}
	
	/**
	 * Writes the language code, which becomes the default Locale at the next start.
	 */
	public void setLoc (Locale loc) {
		try {
			// The file holds only the language code, written in the platform's default encoding; a
			// failure is printed and the current session is unaffected.
			Writer writer = new OutputStreamWriter(new FileOutputStream(codebase + "/locale.conf"));
			writer.write(loc.getLanguage());
			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	static void loadLocale () {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(codebase + "/locale.conf")));
			// An empty file makes readLine return null and trim throw, which ends here as well,
			// leaving the platform default locale.
			Locale.setDefault(new Locale(reader.readLine().trim()));
			reader.close();
		} catch (Exception ex) {
			// No language chosen yet.
		}
	}
	
	/**
	 * Starts the chat system, lists the rooms and joins those marked for automatic joining.
	 */
	void startChat () {
		// The window is passed as the PPChatUI, so chat events arrive through addUser, displayMsg
		// and the other callbacks below. roomList and roomTabs must already exist, which main
		// ensures by calling this last.
		chat = new PPChat(SEED, Controller.username, this);
		chat.start();
		Vector rooms = refreshRooms();
		for (int i = 0; i < rooms.size(); i ++) {
			if (((Network)rooms.get(i)).autojoin) {
				joinRoom((Network)rooms.get(i));
			}
		}
	}
	
	Vector refreshRooms () {
		Vector rooms = chat.getNetworkList();
		roomList.setListData(rooms);
		return rooms;
	}
	
	void joinRoom (Network net) {
		// No selection, or a room already joined, leaves everything unchanged.
		if (net == null || chatPanels.get(net.id) != null) {
			return;
		}
		// The panel comes first, so the users that the join announces find it.
		ChatRoomPanel panel = new ChatRoomPanel(net.id, this);
		chatPanels.put(net.id, panel);
		roomTabs.addTab(net.name, panel);
		roomTabs.setSelectedComponent(panel);
		chat.joinNetwork(net);
	}
	
	public void closeChat (ChatRoomPanel panel) {
		chatPanels.remove(panel.roomName);
		roomTabs.remove(panel);
	}
	
	/**
	 * All room callbacks look the panel up by network id and ignore ids with no joined room.
	 */
	public void addUser (String netid, String userid) {
		ChatRoomPanel panel = (ChatRoomPanel)chatPanels.get(netid);
		if (panel != null) {
			panel.addUser(userid);
		}
	}
	
	public void closeRoom (String netid) {
		ChatRoomPanel panel = (ChatRoomPanel)chatPanels.get(netid);
		if (panel != null) {
			panel.closeRoom();
		}
	}
	
	public void displayMsg (String netid, String userid, String msg) {
		ChatRoomPanel panel = (ChatRoomPanel)chatPanels.get(netid);
		if (panel == null) {
			return;
		}
		panel.showMsg(userid, msg);
		// A blinker starts only while the chat tab, index 4, isn't shown and no earlier blinker is
		// still alive, so at most one runs at a time from here.
		if (tabbedPane.getSelectedIndex() != 4 && (blinker == null || !blinker.isAlive())) {
			blinker = new CommunityChatBlinker(tabbedPane);
			blinker.start();
		}
	}
	
	public void removeAllUser (String netid) {
		ChatRoomPanel panel = (ChatRoomPanel)chatPanels.get(netid);
		if (panel != null) {
			panel.removeAllUser();
		}
	}
	
	public void removeUser (String netid, String userid) {
		ChatRoomPanel panel = (ChatRoomPanel)chatPanels.get(netid);
		if (panel != null) {
			panel.removeUser(userid);
		}
	}
	
	public static void main (String args[]) {
		// The locale is set before any window is built so every later component uses it.
		loadLocale();
		ld = new Loader(null, false);
		ld.show();
		ld.setStatus("Starting ASPS ...", 10);
		Controller controller = new Controller();
		controller.setDataPath(codebase + "/data");
		// The loop repeats until a non-empty user name exists, and is skipped when one is already
		// set once the Controller is built; each attempt is written out with dumpConf.
		while (Controller.username == null || Controller.username.equals("")) {
			LoginReg login = new LoginReg(null, true);
			login.show();
			Controller.username = login.username;
			Controller.password = login.password;
			Controller.dumpConf();
		}
		ld.setStatus("Loading Plug-ins", 70);
		Application app = new Application(controller);
		// Dialogs that use OkDialog.fr get the main window once it exists.
		OkDialog.fr = app;
		ld.close();
		app.setVisible(true);
		// Chat starts after the window is visible, so auto-joined rooms appear in a shown tab.
		app.startChat();
	}
	
	/**
	 * These widgets are created in the init methods and stay null until initComponents has run.
	 */
	private JTabbedPane tabbedPane;
	private JTextArea descArea;
	private JTextArea symbolsArea;
	private JButton metaSymbolsBtn;
	private JRadioButton yahooRadio;
	private JRadioButton metaRadio;
	private JTextField daysField;
	private JComboBox modeBox;
	private JCheckBox slowCheck;
	private JList pluginList;
	private JPanel configPanel;
	private JCheckBox buyCheck;
	private JCheckBox sellCheck;
	private JCheckBox latestCheck;
	private JTextField recentField;
	private JList resultList;
	private JList chartList;
	private JPanel chartsPanel;
	private LineDrawPanel lineDrawPanel;
	private JScrollPane chartScroll;
	private JSlider intervalSlider;
	private JList roomList;
	private JTextField roomNameField;
	private JTextField roomDescField;
	private JTabbedPane roomTabs;
}
