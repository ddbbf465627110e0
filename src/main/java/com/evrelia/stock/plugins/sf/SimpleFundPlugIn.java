/*
 * Screens a stock against fundamental constraints that the user edits in a three-column table of
 * variable, comparator and value. The constructor builds a popup menu from constraintDefs, and
 * picking an entry fills the selected row through selectionMade. config builds the panel, table
 * and favorite manager, so it must run before any method that touches the table. updateConfig and
 * onSaveFavorite flatten the rows into "name<>comparator<>value" strings, and loadFavoriteConfig
 * splits them back into rows. satisfy and getTexts parse the strings in conditions, read the
 * matching text from the stock given to setTA, convert both sides with getNum and compare them.
 */
package com.evrelia.stock.plugins.sf;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.FavoriteManager;
import com.evrelia.stock.util.ChartText;
import com.evrelia.stock.util.Stock;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The Simple Fundamental Filter is used for scannning stocks which has simple fundamental metrics.
 * One can pick any of the in-built functions of the Fundamental Filter : Market Cap, Enterprise Value,
 * Return on Equity etc to screen for good stocks. The filter can be saved as a favorite.
 */
public class SimpleFundPlugIn extends ScanPlugIn {

    /**
     * Field initializers run after super() and before this body, so constraintDefs is already
     * filled when the loop reads it.
     */
    public SimpleFundPlugIn() {
        super();

        popupMenu = new JPopupMenu();
        int i=0;
        JMenu menu = null;

        for (i=0; i<constraintDefs.length; i++) {
            JMenuItem item;

            // Starts a new submenu whenever the category differs from the previous row. Row 9
            // "Profitability" follows "Valuation" and opens a second submenu, so each category
            // must sit in one consecutive run.
            if (i==0 || !constraintDefs[i][0].equals(constraintDefs[i-1][0])) {
                menu = new JMenu();
                menu.setText(constraintDefs[i][0]);
                popupMenu.add(menu);
            }
            item = new JMenuItem();
            item.setText(constraintDefs[i][1]);
            // The listener passes the clicked item's label to selectionMade, which writes it into
            // the selected row.
            item.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
                selectionMade(((JMenuItem)e.getSource()).getText());
            }});
            menu.add(item);
        }
    }

    JPopupMenu popupMenu = null;
    Stock stock = null;
    /**
     * Each entry is "name<>comparator<>value". It stays null until updateConfig or copy assigns
     * it.
     */
    Vector conditions;
    DefaultTableModel tableModel;

    /**
     * Each row holds a menu category, a variable label and a default threshold. The label is
     * written into column 0 and later used as the key into stock.fundData.
     */
    String[][] constraintDefs = {
        {"Valuation", "Market Cap", "200 Million"},
        {"Valuation", "Enterprise Value", "200 Million"},
        {"Valuation", "Trailing P/E", "20"},
        {"Valuation", "Forward P/E", "20"},
        {"Valuation", "PEG Ratio", "0.5"},
        {"Valuation", "Price/Sales", "3"},
        {"Valuation", "Price/Book", "1"},
        {"Valuation", "Enterprise Value/Revenue", "5"},
        {"Valuation", "Enterprise Value/EBITDA", "10"},

        {"Profitability", "Profit Margin", "10 %"},
        {"Profitability", "Operating Margin", "10 %"},

        {"Management", "Return on Assets", "10 %"},
        {"Management", "Return on Equity", "10 %"},

        {"Income Statement", "Revenue", "100 Million"},
        {"Income Statement", "Revenue Per Share", "10"},
        {"Income Statement", "Revenue Growth", "10 %"},
        {"Income Statement", "Gross Profit", "10 Million"},
        {"Income Statement", "EBITDA", "10 Million"},
        {"Income Statement", "Net Income Avl to Common", "10 Million"},
        {"Income Statement", "Diluted EPS", "0.5"},
        {"Income Statement", "Earnings Growth", "15 %"},

        {"Balance Sheet", "Total Cash", "200 Million"},
        {"Balance Sheet", "Total Cash Per Share", "10"},
        {"Balance Sheet", "Total Debt", "10 Million"},
        {"Balance Sheet", "Total Debt/Equity", "0.2"},

        {"Cash Flow", "From Operations", "100 Million"},
        {"Cash Flow", "Free Cashflow", "100 Million"},

        {"Price History", "Beta", "1"},
        {"Price History", "52-Week Change", "40 %"},
        {"Price History", "52-Week Change (relative to S&P500)", "10 %"},

        {"Share Stats", "Shares Outstanding", "100 Million"},
        {"Share Stats", "Float", "15 Million"},
        {"Share Stats", "% Held by Insiders", "20 %"},
        {"Share Stats", "% Held by Institutions", "20 %"},

        {"Dividends", "Annual Dividend", "0.5"},
        {"Dividends", "Dividend Yield", "1 %"}
    };

    private JLabel titleLabel;
    private JButton loadButton;
    private JPanel panel;
    private JButton removeButton;
    private JScrollPane scrollPane;
    private JButton saveButton;
    private ConstraintTable constraintTable;
    private JButton removeAllButton;
    private JButton addButton;

    private void onLoadFavorite(ActionEvent e) {
        fmanager.show();
    }

    /**
     * Serializes the rows in the same format as updateConfig and stores them under the current
     * confName and confDesc.
     */
    private void onSaveFavorite(ActionEvent e) {
        Vector list = new Vector();

        for (int i=0; i<tableModel.getRowCount(); i++) {
            list.add((String.valueOf(tableModel.getValueAt(i, 0)))+"<>"+tableModel.getValueAt(i, 1)+"<>"+tableModel.getValueAt(i, 2));
        }
        fmanager.saveConfig(confName, confDesc, list);
    }

    private void onRemoveAll(ActionEvent e) {
        // Commits any cell still being edited before rows are removed, so the pending value is not
        // written to a deleted row.
        constraintTable.editingStopped(null);
        while (constraintTable.getRowCount()>0) {
            tableModel.removeRow(0);
        }
    }

    private void onRemoveConstraint(ActionEvent e) {
        constraintTable.editingStopped(null);
        // getSelectedRow returns -1 when no row is selected, and then nothing is removed.
        if (constraintTable.getSelectedRow()!=-1)
            tableModel.removeRow(constraintTable.getSelectedRow());
    }

    private void onAddConstraint(ActionEvent e) {
        // A new row starts with an empty name and value and ">" as its comparator.
        addRow("", ">", "");
    }

    public void addRow(String name, String comparison, String value) {
        // Inserting at the current row count appends the row at the end.
        tableModel.insertRow(constraintTable.getRowCount(), new String[]{name, comparison, value});
    }

    public Vector buySignals() {
        return buys;
    }

    /**
     * Clears the panel and lays out the controls at fixed pixel positions. loadTable must run
     * after scrollPane exists, because it installs the table as the scroll pane's viewport.
     */
    public void config(JPanel panel) {
        panel.removeAll();
        titleLabel = new JLabel();
        scrollPane = new JScrollPane();
        addButton = new JButton();
        removeButton = new JButton();
        removeAllButton = new JButton();
        saveButton = new JButton();
        loadButton = new JButton();
        panel.setLayout(new AbsoluteLayout());
        titleLabel.setText("Constraint Definitions :");
        panel.add(titleLabel, new AbsoluteConstraints(10, 10, -1, -1));
        panel.add(scrollPane, new AbsoluteConstraints(40, 50, 800, 300));
        addButton.setText("Add New Constraint");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAddConstraint(e);
            }
        });
        panel.add(addButton, new AbsoluteConstraints(40, 360, 160, 25));
        removeButton.setText("Remove Constraint");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onRemoveConstraint(e);
            }
        });
        panel.add(removeButton, new AbsoluteConstraints(200, 360, 160, 25));
        removeAllButton.setText("Remove All");
        removeAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onRemoveAll(e);
            }
        });
        panel.add(removeAllButton, new AbsoluteConstraints(360, 360, 160, 25));
        saveButton.setText("Save As Favorite");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSaveFavorite(e);
            }
        });
        panel.add(saveButton, new AbsoluteConstraints(520, 360, 160, 25));
        loadButton.setText("Load Favorite");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onLoadFavorite(e);
            }
        });
        panel.add(loadButton, new AbsoluteConstraints(680, 360, 160, 25));

        loadTable();

        fmanager = new FavoriteManager(null, false, Application.codebase+"/SimpleFundPlugIn.conf", this);
    }

    /**
     * The new instance builds its own popup menu and gets a new Vector holding the same condition
     * strings. Its stock and table are not set, and conditions must already be set on this
     * instance.
     */
    public ScanPlugIn copy() {
        SimpleFundPlugIn rtnPlugIn = new SimpleFundPlugIn();
        Vector rtnCond = new Vector();

        for (int i=0; i<conditions.size(); i++) {
            rtnCond.add(conditions.get(i));
        }

        rtnPlugIn.conditions = rtnCond;
        return rtnPlugIn;
    }

    public Vector generateLines() {
        return lines;
    }

    public String getDescription() {
        return "Set up your fundamental criterias here.";
    }

    /**
     * Strips commas, spaces, unit words and "%", then scales by 1e6 for "Million" or "M" and by
     * 1e9 for "Billion" or "B". For example, "1.5B" becomes 1.5 and then 1500000000. "10 %" stays
     * 10, because percentages are not divided by 100. null and "N/A" give 0, and any other
     * leftover text makes the BigDecimal constructor throw.
     */
    public BigDecimal getNum(String source) {
        if (source!=null && !source.equals("N/A")) {
            String num = source.replaceAll(",", "");

            num = num.replaceAll(" ", "");
            // The whole word is removed before the single letter, so "Million" does not leave
            // "illion" behind.
            num = num.replaceAll("Million", "");
            num = num.replaceAll("M", "");
            num = num.replaceAll("Billion", "");
            num = num.replaceAll("B", "");
            num = num.replaceAll("%", "");

            BigDecimal rtn = new BigDecimal(num);
            if (source.indexOf("Million")!=-1 || source.indexOf("M")!=-1) {
                rtn = rtn.multiply(new BigDecimal(1e6));
            }
            if (source.indexOf("Billion")!=-1 || source.indexOf("B")!=-1) {
                rtn = rtn.multiply(new BigDecimal(1e9));
            }
            return rtn;
        } else {
            return new BigDecimal("0");
        }
    }

    /**
     * Places two conditions per row, with the name at startX and the value 200 px to its right,
     * drawn blue on pass and red on fail. Index 0 sits at (30,30), index 1 at (550,30) and index 2
     * at (30,60).
     */
    public Vector getTexts() {
        int startX = 30;
        double startY = 30;

        for (int i=0; i<conditions.size(); i++) {
            String condition = (String) conditions.get(i);
            String[] cond = condition.split("<>");

            // When no stock is set, no text is added and the layout position does not move.
            if (stock!=null) {
                String dataText = (String) stock.fundData.get(cond[0]);
                boolean pass = true;

                if (dataText != null) {
                    // An empty or non-numeric threshold fails the condition, as in satisfy.
                    try {
                        BigDecimal data = getNum((String) stock.fundData.get(cond[0]));
                        BigDecimal threshold = getNum(cond[2]);

                        if (cond[1].equals(">")) {
                            if (data.compareTo(threshold)!=1) {
                                pass = false;
                            }
                        } else if (cond[1].equals("<")) {
                            if (data.compareTo(threshold)!=-1) {
                                pass = false;
                            }
                        } else if (cond[1].equals("=")) {
                            if (data.compareTo(threshold)!=0) {
                                pass = false;
                            }
                        }
                    } catch (Exception e) {
                        pass = false;
                    }

                    // The suffixes are expanded only for display, after the raw text has been
                    // compared, so "2.3B" is shown as "2.3 Billion".
                    dataText = dataText.replaceAll("M", " Million");
                    dataText = dataText.replaceAll("B", " Billion");

                    // Shortens only the label in this local split array. The string stored in
                    // conditions is unchanged.
                    if (cond[0].equals("52-Week Change (relative to S&P500)")) {
                        cond[0] = "Change relative to S&P500";
                    }
                }

                // A variable missing from fundData is shown as "N/A" and counts as failed.
                if (dataText == null) {
                    pass = false;
                    dataText = "N/A";
                }


                ChartText nameText = new ChartText(cond[0]+" :",
                    startX, startY, "Fundamentals", Color.BLACK, true);
                ChartText valueText = new ChartText(dataText,
                    startX+200, startY, "Fundamentals", pass?Color.BLUE.darker():Color.red.darker(), true);

                texts.add(nameText);
                texts.add(valueText);

                // two conditions per row
                if (i%2==1) {
                    startX = 30;
                    startY += 30;
                } else {
                    startX += 520;
                }
            }
        }

        // With an odd count, the last condition did not advance startY, so one row height is added
        // here. Three conditions end at y=60, become 90 here, and give a section height of 120.
        if (conditions.size()%2==1) {
            startY += 30;
        }

        if (app!=null && !conditions.isEmpty()) {
            app.addNewChartSection("Fundamentals", "", 610, (int) startY+30);
        }

        return texts;
    }

    public void loadFavoriteConfig(FavoriteConfig config) {
        confName = config.name;
        confDesc = config.description;

        while (constraintTable.getRowCount()!=0) {
            tableModel.removeRow(0);
        }

        for (int i=0; i<config.code.size(); i++) {
            String row = (String) config.code.get(i);
            // The -1 limit keeps trailing empty tokens. "Beta<>><>" therefore yields three tokens
            // with an empty value, so tokens[2] exists.
            String[] tokens = row.split("<>", -1);

            System.out.println(row);

            addRow(tokens[0], tokens[1], tokens[2]);
        }
    }

    /**
     * Creates a fresh model and table on every call. The popup listener on the selection model
     * opens the variable menu when a cell in column 0 is selected.
     */
    public void loadTable() {
        tableModel = new DefaultTableModel();
        constraintTable = new ConstraintTable(tableModel);
        scrollPane.setViewportView(constraintTable);
        Vector cols = new Vector();

        cols.add("Fundamental Variable");
        cols.add("Comparator");
        cols.add("Value");
        tableModel.setColumnIdentifiers(cols);

        SelectionPopupListener selectionListener = new SelectionPopupListener(constraintTable, popupMenu);
        constraintTable.getSelectionModel().addListSelectionListener(selectionListener);
    }

    /**
     * Every condition must hold. An empty list passes, and a null stock fails. A variable missing
     * from fundData reaches getNum as null and compares as 0, unlike getTexts, which marks it
     * failed. Any exception, such as an empty or non-numeric value, fails the whole check.
     */
    public boolean satisfy() {
        try {
            for (int i=0; i<conditions.size(); i++) {
                String condition = (String) conditions.get(i);
                String[] cond = condition.split("<>");

                if (stock!=null) {
                    BigDecimal data = getNum((String) stock.fundData.get(cond[0]));
                    BigDecimal threshold = getNum(cond[2]);

                    // BigDecimal.compareTo returns exactly -1, 0 or 1. With data "15.2%" and a
                    // condition of "> 10 %", 15.2 against 10 gives 1, so the condition passes. A
                    // comparator other than >, < or = imposes no check.
                    if (cond[1].equals(">")) {
                        if (data.compareTo(threshold)!=1) {
                            return false;
                        }
                    } else if (cond[1].equals("<")) {
                        if (data.compareTo(threshold)!=-1) {
                            return false;
                        }
                    } else if (cond[1].equals("=")) {
                        if (data.compareTo(threshold)!=0) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void selectionMade(String item) {
        // Writes the chosen label into column 0 of the selected row. A matching definition then
        // puts its default threshold into column 2.
        constraintTable.setValueAt(item, constraintTable.getSelectedRow(), 0);

        for (int i=0; i<constraintDefs.length; i++) {
            if (item.equals(constraintDefs[i][1])) {
                constraintTable.setValueAt(constraintDefs[i][2], constraintTable.getSelectedRow(), 2);
            }
        }
    }

    public Vector sellSignals() {
        return sells;
    }

    /**
     * The interval is ignored.
     */
    public void setScanInteval(int interval) {
    }

    /**
     * Stores the stock whose fundData map is read by satisfy and getTexts.
     */
    public void setTA(Stock stock) {
        this.stock = stock;
    }

    public String toString() {
        return "Simple Fundamental Filter";
    }

    /**
     * Snapshots the current rows into conditions. Table edits reach satisfy, getTexts and copy
     * only after this call.
     */
    public void updateConfig() {
        conditions = new Vector();
        for (int i=0; i<tableModel.getRowCount(); i++) {
            conditions.add((String.valueOf(tableModel.getValueAt(i, 0)))+"<>"+tableModel.getValueAt(i, 1)+"<>"+tableModel.getValueAt(i, 2));
        }
    }
}
