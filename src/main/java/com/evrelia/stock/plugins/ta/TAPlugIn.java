/*
 * Builds the configuration panel for a technical-indicator scan plug-in and turns its tables into
 * scan rules. Users define variables (an indicator, its input and arguments, a chart color) and
 * constraints (two operands, a comparison, Buy or Sell) in two RuleTables. updateConfig flattens
 * both tables into "<>"-joined strings in defs and consts. setTA evaluates defs against a Stock
 * and syncs chart sections, and buySignals and sellSignals then use consts to pick matching data
 * points. Favorites round-trip through buildConfigVector and loadConfigData, which share one
 * section-marker layout.
 */
package com.evrelia.stock.plugins.ta;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.FavoriteManager;
import com.evrelia.stock.util.Stock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class TAPlugIn extends ScanPlugIn {
    /**
     * Row strings written by updateConfig, one per variable row (defs) and one per constraint row
     * (consts), with cell texts joined by "<>"; copy duplicates both lists into the new plug-in.
     */
    public Vector defs, consts;
    public Hashtable seriesHash;
    /**
     * Passed unchanged to each constraint's setBoolMap; it stays -1 until setScanInteval is
     * called.
     */
    public int scanInt = -1;

    JPopupMenu popupMenu;
    /**
     * Set only by setTA, and read by buySignals and sellSignals, so setTA must run before either
     * of them.
     */
    Stock currentStock = null;

    public DefaultTableModel varTableModel, constTableModel;
    /**
     * Maps each variable name to the row vector that addVarRow or insertVarRow built for it.
     */
    public Hashtable variables = new Hashtable();
    private RuleTable varTable, constTable;
    /**
     * Counter for default variable names: each add or insert uses "var_" + varCnt and then
     * increments it, so after three adds the next default is "var_3".
     */
    public int varCnt;

    private JScrollPane constScrollPane;
    private JButton addVarButton;
    private JLabel varLabel;
    private JButton saveFavButton;
    private JLabel constLabel;
    private JPanel controlPanel;
    private JButton addConstButton;
    private JScrollPane varScrollPane;
    private JButton removeConstButton;
    private JButton removeVarButton;
    private JButton loadFavButton;
    private JButton removeAllConstButton;
    private JButton removeAllVarButton;
    private JButton insertVarButton;

    public TAPlugIn() {
        defs = new Vector();
        consts = new Vector();
        seriesHash = new Hashtable();
        varCnt = 0;

        popupMenu = new JPopupMenu();
        JMenu parentMenu = null;

        // Builds one submenu per run of consecutive TAArray rows that share column 5. Rows of the
        // same group must be adjacent, or a second submenu with the same title is created.
        for(int x = 0; x < ScanPlugIn.TAArray.length; x++) {
            // parentMenu is always assigned on the first pass (x == 0), so parentMenu.add below
            // never sees null.
            if (x == 0 || (ScanPlugIn.TAArray[x][5].equals(ScanPlugIn.TAArray[x - 1][5]) == false)) {
                parentMenu = new JMenu();
                parentMenu.setText(ScanPlugIn.TAArray[x][5]);
                popupMenu.add(parentMenu);
            }

            JMenuItem item = new JMenuItem();
            item.setText(ScanPlugIn.TAArray[x][0]);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // The item text is the indicator name from column 0, which varSelectionMade
                    // matches against TAArray again to fill the row.
                    varSelectionMade(((JMenuItem)evt.getSource()).getText());
                }
            });
            parentMenu.add(item);
        }
    }

    /**
     * Requires controlPanel to be set already (config does this first), and must run before
     * loadTable, which puts the tables into the scroll panes created here.
     */
    private void initComponents() {
        // Clears the panel first, so calling config again replaces the components instead of
        // stacking a second set on top.
        controlPanel.removeAll();

        varLabel = new JLabel();
        varScrollPane = new JScrollPane();
        constLabel = new JLabel();
        constScrollPane = new JScrollPane();
        addVarButton = new JButton();
        removeVarButton = new JButton();
        saveFavButton = new JButton();
        loadFavButton = new JButton();
        addConstButton = new JButton();
        removeConstButton = new JButton();
        removeAllVarButton = new JButton();
        removeAllConstButton = new JButton();
        insertVarButton = new JButton();

        controlPanel.setLayout(new AbsoluteLayout());
        controlPanel.setBorder(new EtchedBorder());
        varLabel.setText("Define Variables:");
        controlPanel.add(varLabel, new AbsoluteConstraints(10, 10, -1, -1));
        controlPanel.add(varScrollPane, new AbsoluteConstraints(20, 40, 850, 150));
        constLabel.setText("Define Contraints:");
        controlPanel.add(constLabel, new AbsoluteConstraints(10, 210, -1, -1));
        controlPanel.add(constScrollPane, new AbsoluteConstraints(20, 240, 720, 150));
        addVarButton.setText("Add Variable");
        
        addVarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddVariable(evt);
            }
        });

        controlPanel.add(addVarButton, new AbsoluteConstraints(140, 10, 160, 20));
        removeVarButton.setText("Remove Variable");
        
        removeVarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemoveVariable(evt);
            }
        });

        controlPanel.add(removeVarButton, new AbsoluteConstraints(460, 10, 160, 20));
        removeAllVarButton.setText("Remove All");
        
        removeAllVarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemoveAllVariables(evt);
            }
        });

        controlPanel.add(removeAllVarButton, new AbsoluteConstraints(620, 10, 160, 20));
        insertVarButton.setText("Insert Variable");
        
        insertVarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onInsertVariable(evt);
            }
        });

        controlPanel.add(insertVarButton, new AbsoluteConstraints(300, 10, 160, 20));
        saveFavButton.setText("Save Favorite");
        
        saveFavButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveFavorite(evt);
            }
        });

        controlPanel.add(saveFavButton, new AbsoluteConstraints(750, 240, 120, 30));
        loadFavButton.setText("Load Favorite");
        
        loadFavButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLoadFavorite(evt);
            }
        });

        controlPanel.add(loadFavButton, new AbsoluteConstraints(750, 280, 120, 30));
        addConstButton.setText("Add Constraint");
        
        addConstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddConstraint(evt);
            }
        });

        controlPanel.add(addConstButton, new AbsoluteConstraints(140, 210, 160, 20));
        removeConstButton.setText("Remove Constraint");
        
        removeConstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemoveConstraint(evt);
            }
        });

        controlPanel.add(removeConstButton, new AbsoluteConstraints(300, 210, 160, 20));
        removeAllConstButton.setText("Remove All");
        
        removeAllConstButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemoveAllConstraints(evt);
            }
        });

        controlPanel.add(removeAllConstButton, new AbsoluteConstraints(460, 210, 160, 20));
    }

    private void onLoadFavorite(ActionEvent evt) {
        fmanager.show();
    }
    
    // Section markers are followed by either a "<>"-joined key line or by table rows
    private void loadConfigData(Vector configData) {
        try {
            // Empties both tables before reading, so a loaded favorite replaces the current rules
            // instead of adding to them.
            while (varTable.getRowCount() != 0) {
                varTable.removeRow(0);
            }

            while (constTable.getRowCount() != 0) {
                constTable.removeRow(0);
            }

            RuleTable curTable = null;

            // Any exception part way through, such as a marker on the last line whose get(i) then
            // goes out of range, is printed by the catch below, leaving the rows read so far in
            // place.
            for (int i=0; i<configData.size(); i++) {
                String curText = (String)configData.get(i);

                if (curText != null) {
                    // Each hash marker consumes the following line as its key list (hence i++).
                    // String.split drops the trailing empty piece left by buildConfigVector, so
                    // "a<>b<>" yields the keys a and b.
                    if (curText.equals("CONSTHASH")) {
                        i++;
                        String aCon = (String)configData.get(i);
                        String[] arr = aCon.split("<>");

                        varTable.constHash.clear();

                        for (int x=0; x<arr.length; x++ ) {
                            varTable.constHash.put(arr[x], new ComboCell(""));
                        }
                    } else if (curText.equals("COLORHASH")) {
                        i++;
                        String aCon = (String)configData.get(i);
                        String[] arr = aCon.split("<>");

                        varTable.colorHash.clear();

                        for (int x=0; x<arr.length; x++ ) {
                            ColorCell c = new ColorCell("");
                            c.setItems(TASeries.colors());
                            
                            varTable.colorHash.put(arr[x], c);
                        }
                    } else if (curText.equals("CONSTTABLEHASH")) {
                        i++;
                        String aCon = (String)configData.get(i);
                        String[] arr = aCon.split("<>");

                        constTable.constHash.clear();

                        for (int x=0; x<arr.length; x++ ) {
                            ComboCell c = new ComboCell("");

                            // Keys ending in _1 or _3 get the same fixed, non-updatable choices
                            // that addConstRow gives the Constraint column (index 1) and the Type
                            // column (index 3).
                            if (arr[x].endsWith("_1")) {
                                c.setUpdatable(false);
                                c.addItem(">");
                                c.addItem("<");
                                c.addItem("=");
                                c.addItem("Cross Up");
                                c.addItem("Cross Down");
                            }

                            if (arr[x].endsWith("_3")) {
                                c.setUpdatable(false);
                                c.addItem("Buy");
                                c.addItem("Sell");
                            }
                            
                            constTable.constHash.put(arr[x], c);
                        }
                    } else if (curText.equals("VARS")) {
                        curTable = varTable;
                    } else if (curText.equals("CONSTS")) {
                        curTable = constTable;
                    } else {
                        // Any other line is a table row. Lines that come before the first VARS or
                        // CONSTS marker are skipped, because curTable is still null.
                        String[] parts = curText.split("<>");

                        if (curTable != null) {
                            curTable.addStringRow(parts);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTablesLoaded() {

    }

    private void onSaveFavorite(ActionEvent evt) {
        // confName and confDesc are those last set by loadFavoriteConfig, so saving after a load
        // writes back under the same name and description.
        fmanager.saveConfig(confName, confDesc, buildConfigVector());
    }

    /**
     * Writes the layout that loadConfigData reads: three markers, each followed by one line of
     * keys; then VARS and one line per variable row; then CONSTS and one line per constraint row.
     * Hashtable key order is not fixed, which does not matter because the loader only puts the
     * keys back into hashes.
     */
    private Vector buildConfigVector() {
        Vector retval = new Vector();
        String aCon = "";

        retval.add("CONSTHASH");

        Enumeration e = varTable.constHash.keys();
        while (e.hasMoreElements()) {
            // Every key gets a trailing "<>", so two keys give "a<>b<>". The final separator is
            // dropped again by split on load.
            aCon += e.nextElement().toString() + "<>";
        }

        retval.add(aCon);

        String aCol = "";

        retval.add("COLORHASH");
        e = varTable.colorHash.keys();
        while (e.hasMoreElements()) {
            aCol += e.nextElement().toString() + "<>";
        }

        retval.add(aCol);

        String aConst = "";
        
        retval.add("CONSTTABLEHASH");

        e = constTable.constHash.keys();
        while (e.hasMoreElements()) {
            aConst += e.nextElement().toString() + "<>";
        }

        retval.add(aConst);

        String rString = "";
        retval.add("VARS");

        for (int i=0; i<varTableModel.getRowCount(); i++) {
            for (int j=0; j<varTableModel.getColumnCount(); j++) {
                // Each cell is written as its toString text, and "<>" is added between cells only.
                // A 7-column variable row therefore yields 7 fields and 6 separators.
                rString += varTableModel.getValueAt(i,j).toString();

                if (j != varTableModel.getColumnCount()-1) {
                    rString += "<>";
                }
            }

            retval.add(rString);
            rString = "";
        }

        retval.add("CONSTS");

        for (int i=0; i<constTableModel.getRowCount(); i++) {
            for (int j=0; j<constTableModel.getColumnCount(); j++) {
                rString += constTableModel.getValueAt(i,j).toString();

                if (j != constTableModel.getColumnCount()-1) {
                    rString += "<>";
                }
            }

            retval.add(rString);
            rString = "";
        }

        return retval;
    }
    
    /**
     * After any removal chkAdditional runs, so constraint combos stop offering names from rows
     * that no longer exist.
     */
    private void onRemoveConstraint(ActionEvent evt) {
        if (constTable.getSelectedRow() != -1) {
            constTable.removeRow(constTable.getSelectedRow());
        }

        chkAdditional();
    }
    
    private void onRemoveAllConstraints(ActionEvent evt) {
        while (constTable.getRowCount() != 0) {
            constTable.removeRow(0);
        }

        chkAdditional();
    }

    private void onRemoveVariable(ActionEvent evt) {
        if (varTable.getSelectedRow() != -1) {
            varTable.removeRow(varTable.getSelectedRow());
        }

        chkAdditional();
    }

    private void onRemoveAllVariables(ActionEvent evt) {
        while (varTable.getRowCount() != 0) {
            varTable.removeRow(0);
        }

        // Clearing all variables also clears all constraints, since constraints refer to variable
        // names and would otherwise point at rows that are gone.
        onRemoveAllConstraints(null);

        chkAdditional();
    }
    
    private void onAddConstraint(ActionEvent evt) {
        addConstRow("", "", "", "");
    }
    
    private void onAddVariable(ActionEvent evt) {
        addVarRow("var_" + varCnt, "", "", "", "", "", "black");
    }
    
    private void onInsertVariable(ActionEvent evt) {
        insertVarRow("var_" + varCnt, "", "", "", "", "", "black");
    }

    /**
     * Builds a constraint row of four ComboCells in column order: Variable One, Constraint,
     * Variable Two, Type. The Constraint and Type cells are locked to fixed choices. Type is
     * selected as "Buy" only after the row is added. The row vector is returned so callers can
     * adjust it.
     */
    public Vector addConstRow(String vOne, String constraint, String vTwo,
            String type) {
        Vector rVec = new Vector();

        ComboCell constraintCell = new ComboCell(constraint);
        ComboCell varOneCell = new ComboCell(vOne);
        ComboCell varTwo = new ComboCell(vTwo);
        ComboCell typeC = new ComboCell(type);

        constraintCell.addItem(">");
        constraintCell.addItem("<");
        constraintCell.addItem("=");
        constraintCell.addItem("Cross Up");
        constraintCell.addItem("Cross Down");
        typeC.addItem("Buy");
        typeC.addItem("Sell");
        constraintCell.setUpdatable(false);
        typeC.setUpdatable(false);

        rVec.add(varOneCell);
        rVec.add(constraintCell);
        rVec.add(varTwo);
        rVec.add(typeC);

        constTable.addRow(rVec);
        typeC.setSelected("Buy");

        return rVec;
    }

    /**
     * Appends a variable row whose seven entries follow the var table columns: name, indicator,
     * input cell, three argument strings and a color cell. The row is registered in variables
     * under its name, and varCnt is advanced.
     */
    public Vector addVarRow(String var, String ta, String input, String arg1,
            String arg2, String arg3, String color) {
        Vector rVec = new Vector();

        ComboCell inputCell = new ComboCell(input);
        ColorCell colorVal = new ColorCell(color);

        colorVal.setItems(TASeries.colors());
        colorVal.setSelected(color);

        // The input cell is always preselected at CLOSE, whatever input is. CLOSE is one of the
        // series setupSystemSeries registers.
        inputCell.setItems(new Vector());
        inputCell.setSelected("CLOSE");

        rVec.add(var);
        rVec.add(ta);
        rVec.add(inputCell);
        rVec.add(arg1);
        rVec.add(arg2);
        rVec.add(arg3);
        rVec.add(colorVal);

        varTable.addRow(rVec);
        variables.put(var, rVec);

        varCnt++;

        return rVec;
    }

    /**
     * Starts a map with one null slot per data point of currentStock. Each Buy constraint marks
     * slots through setBoolMap, and only slots holding Boolean.TRUE select the matching data
     * point. Example: with 5 points, if the tools set slot 2 to true and slot 4 to false, only
     * data point 2 is added to buys.
     */
    public Vector buySignals() {
        buys.clear();

        Vector bmap = new Vector();

        for (int b=0; b<currentStock.data.size(); b++) {
            bmap.add(null);
        }

        for (int c=0; c<consts.size(); c++) {
            try {
                String aConst = (String)consts.get(c);
                // A constraint that fails to parse or evaluate is printed and skipped, and the
                // remaining constraints still run.
                TAConstTool tool = new TAConstTool(aConst);

                if (currentStock != null && tool.type.equals("Buy")) {
                    tool.setBoolMap(bmap, currentStock, scanInt);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        for (int b=0; b<currentStock.data.size(); b++) {
            try {
                if (bmap.get(b) != null && ((Boolean)bmap.get(b)).booleanValue() == true) {
                    buys.add(currentStock.data.get(b));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return buys;
    }

    public void chkAdditional() {
        // Rebuilds ComboCell's shared extra-name list from the var table. Multi-output indicators
        // add derived names: a row "var_0" of type MACD adds "var_0" and "MACD Sig (var_0)".
        ComboCell.clearExtra();

        for (int i=0; i<varTableModel.getRowCount(); i++) {
            String taType = varTableModel.getValueAt(i, 1).toString();

            // Stochastic rows add only their three derived names (%K, Fast %D and Slow %D) and not
            // the plain variable name, unlike the other types.
            if (taType.equals("Stochastic")) {
                ComboCell.addExtra("%K" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                ComboCell.addExtra("Fast %D" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                ComboCell.addExtra("Slow %D" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
            } else {
                ComboCell.addExtra((String)varTableModel.getValueAt(i,0));
                
                if (taType.equals("MACD")) {
                    ComboCell.addExtra("MACD Sig" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                } else if (taType.equals("ADX")) {
                    ComboCell.addExtra("+DMI" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                    ComboCell.addExtra("-DMI" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                } else if (taType.equals("Volatility")) {
                    ComboCell.addExtra("V Slope" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                } else if (taType.equals("Bollinger Band")) {
                    ComboCell.addExtra("Upper BBand" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                    ComboCell.addExtra("Lower BBand" + " (" + varTableModel.getValueAt(i,0).toString() + ")");
                }
            }
        }
    }

    @SuppressWarnings("static-access")
	public void config(JPanel options) {
        // Order matters: the panel must be stored before initComponents, and loadTable needs the
        // scroll panes that initComponents creates.
        controlPanel = options;

        //Setup GUI
        initComponents();
        loadTable();
        fmanager = new FavoriteManager(null, false, Application.codebase + "/TAPlugIn.conf", this);
    }

    /**
     * Copies only the rule strings and scanInt into a fresh plug-in, which gets its own popup menu
     * from the constructor. No tables or other panel state are copied.
     */
    public ScanPlugIn copy() {
        TAPlugIn retval = new TAPlugIn();
        
        for (int x=0;x<defs.size(); x++) {
            retval.defs.add(defs.get(x));
        }

        for (int x=0;x<consts.size(); x++) {
            retval.consts.add(consts.get(x));
        }

        retval.scanInt = this.scanInt;
        
        return retval;
    }

    public Vector generateLines() {
        return lines;
    }

    public String getDescription() {
        return "Technical Indicators";
    }

    /**
     * Same as addVarRow, except that the row goes through RuleTable.insertRow instead of addRow.
     * It also registers the name in variables and advances varCnt.
     */
    public Vector insertVarRow(String var, String ta, String input, String arg1,
            String arg2, String arg3, String color) {
        Vector rVec = new Vector();

        ComboCell inputCell = new ComboCell(input);
        ColorCell colorVal = new ColorCell(color);

        colorVal.setItems(TASeries.colors());
        colorVal.setSelected(color);

        inputCell.setItems(new Vector());
        inputCell.setSelected("CLOSE");

        rVec.add(var);
        rVec.add(ta);
        rVec.add(inputCell);
        rVec.add(arg1);
        rVec.add(arg2);
        rVec.add(arg3);
        rVec.add(colorVal);

        varTable.insertRow(rVec);
        variables.put(var, rVec);

        varCnt++;

        return rVec;
    }

    /**
     * Keeps the favorite's name and description, so a later Save Favorite reuses them, then
     * replaces both tables from its code vector.
     */
    public void loadFavoriteConfig(FavoriteConfig fc) {
        confName = fc.name;
        confDesc = fc.description;
        loadConfigData(fc.code);
    }

    public void loadTable() {
        // Creates fresh models and tables on every call. Any rows held by earlier tables are
        // dropped with them.
        varTableModel = new DefaultTableModel();
        constTableModel = new DefaultTableModel();

        varTable = new RuleTable(varTableModel, 1, this);
        constTable = new RuleTable(constTableModel, 2, this);

        varScrollPane.setViewportView(varTable);
        constScrollPane.setViewportView(constTable);
        // The 7 variable columns and the 4 constraint columns must match the cell order used by
        // addVarRow and addConstRow, and the column indices used by chkAdditional and
        // varSelectionMade.
        varTableModel.setColumnCount(7);

        Vector cNames = new Vector();

        cNames.add("Variable");
        cNames.add("TA/Math");
        cNames.add("Input Variable");
        cNames.add("ARG #1");
        cNames.add("ARG #2");
        cNames.add("ARG #3");
        cNames.add("Color");

        varTableModel.setColumnIdentifiers(cNames);

        TableColumn varNameColumn = varTable.getColumnModel().getColumn(0);
        varNameColumn.setPreferredWidth(50);
        TableColumn varTypeColumn = varTable.getColumnModel().getColumn(1);
        varTypeColumn .setPreferredWidth(90);
        TableColumn varInputColumn = varTable.getColumnModel().getColumn(2);
        varInputColumn.setPreferredWidth(120);
        TableColumn varColorColumn = varTable.getColumnModel().getColumn(6);
        varColorColumn.setPreferredWidth(40);
        TableColumn varArg3Column = varTable.getColumnModel().getColumn(5);
        varArg3Column.setPreferredWidth(40);

        constTableModel.setColumnCount(4);

        Vector constNames = new Vector();

        constNames.add("Variable One");
        constNames.add("Constraint");
        constNames.add("Variable Two");
        constNames.add("Type");

        constTableModel.setColumnIdentifiers(constNames);

        // Only the var table gets the selection listener that is given the indicator popup, whose
        // items then call varSelectionMade for the selected row.
        RuleSelectionListener tableSelectionListener = new RuleSelectionListener(varTable, popupMenu);
        varTable.getSelectionModel().addListSelectionListener(tableSelectionListener);

        onTablesLoaded();
    }

    /**
     * Mirrors buySignals for constraints typed "Sell". Here there is no try/catch, so an exception
     * from a constraint leaves the method.
     */
    public Vector sellSignals() {
        sells.clear();

        Vector sellMap = new Vector();

        for (int b=0; b<currentStock.data.size(); b++) {
            sellMap.add(null);
        }

        for (int c=0; c<consts.size(); c++) {
            String aConst = (String)consts.get(c);
            TAConstTool tool = new TAConstTool(aConst);

            if (currentStock != null && tool.type.equals("Sell")) {
                tool.setBoolMap(sellMap, currentStock, scanInt);
            }
        }

        for (int b=0; b<currentStock.data.size(); b++) {
            if (sellMap.get(b) != null && ((Boolean)sellMap.get(b)).booleanValue() == true) {
                sells.add(currentStock.data.get(b));
            }
        }

        return sells;
    }

    public void setData(Vector dd) {
        super.setData(dd);
        // seriesHash is emptied each time new data is set, after the superclass has taken the
        // data.
        seriesHash.clear();
    }

    public void setScanInteval(int si) {
        scanInt = si;
    }

    public void setTA(Stock curStock) {
        currentStock = curStock;
        // Clears TAHash before the base series are registered again, so indicator results from a
        // previous stock or data set are not carried over.
        currentStock.TAHash.clear();

        setupSystemSeries(curStock);

        for (int i=0; i<defs.size(); i++) {
            String aTA = (String)defs.get(i);
            // Each definition string is evaluated in defs order through TATool.getValue with this
            // plug-in and the stock.
            TATool def = new TATool(aTA);

            def.getValue(this, curStock);
        }

        if (app != null) {
            Enumeration e = curStock.TAHash.keys();
            Vector matched = new Vector();

            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                TASeries series = (TASeries)curStock.TAHash.get(key);

                // Only series that have a color get a chart section, keyed by the series' window
                // name. That window is recorded as matched.
                if ((app != null) && (series != null) && (series.getColor() != null)) {
                    app.addNewChartSection(series.window, key, 500, 135);
                    matched.add(series.window);
                }
            }

            // Removes any pane whose key was not matched above. Panes for indicators that were
            // deleted or left without a color disappear, while base panes stay only if a colored
            // series uses their window.
            e = app.paneHash.keys();
            
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                boolean isMatched = false;

                for (int i=0; i<matched.size(); i++) {
                    if (key.equals((String)matched.get(i))) {
                        isMatched = true;
                        break;
                    }
                }

                if (isMatched == false) {
                    app.removeChartSection(key);
                }
            }
        }
    }

    /**
     * Registers the five base series in TAHash under the keys OPEN, CLOSE, HIGH, LOW and VOLUME.
     * Input cells and definitions can then refer to them by name, for example the default CLOSE.
     */
    public void setupSystemSeries(Stock curStock) {
        closeSeries = null;
        openSeries = null;
        highSeries = null;
        lowSeries = null;
        volumeSeries = null;

        closeSeries = getCloseSeries();
        openSeries = getOpenSeries();
        highSeries = getHighSeries();
        lowSeries = getLowSeries();
        volumeSeries = getVolumeSeries();

        curStock.TAHash.put("OPEN", openSeries);
        curStock.TAHash.put("CLOSE", closeSeries);
        curStock.TAHash.put("HIGH", highSeries);
        curStock.TAHash.put("LOW", lowSeries);
        curStock.TAHash.put("VOLUME", volumeSeries);
    }

    public String toString() {
        return "Technical Indicators";
    }

    /**
     * Rebuilds defs and consts from the current table contents. It has to run after editing, or
     * setTA and the signal methods keep using the previous rules.
     */
    public void updateConfig() {
        defs.clear();
        consts.clear();

        for (int i=0; i<varTable.getRowCount(); i++) {
            String rString = "";

            for (int j=0; j<varTable.getColumnCount(); j++) {
                rString += varTableModel.getValueAt(i,j).toString();

                if (j != varTable.getColumnCount()-1) {
                    rString += "<>";
                }
            }

            defs.add(rString);
        }

        for (int i=0; i<constTable.getRowCount(); i++) {
            String rString = "";

            for (int j=0; j<constTable.getColumnCount(); j++) {
                rString += constTableModel.getValueAt(i,j).toString();

                if (j != constTable.getColumnCount()-1) {
                    rString += "<>";
                }
            }

            consts.add(rString);
        }
    }

    /**
     * Refreshes the shared extra names first, then gives the cell an empty item vector.
     */
    public void updateConstsVals(ComboCell c) {
        chkAdditional();

        c.setItems(new Vector());
    }

    public void varSelectionMade(String menuItem) {
        if (varTable.getSelectedRow() == -1) {
            return;
        }

        // Writes the chosen indicator into column 1 of the selected row before the matching
        // TAArray entry is searched for.
        varTable.setValueAt(menuItem, varTable.getSelectedRow(), 1);

        // 0 = name | 1-3 = default args | 4 = input ("N/A" if none) | 5 = menu group | 6 = count | 7 = var name prefix
        for(int x = 0; x < ScanPlugIn.TAArray.length; x++) {
            if (menuItem.equals(ScanPlugIn.TAArray[x][0])) {
                //Selected Item
                if (varTable.getSelectedRow() == -1) {
                    return;
                }

                // Picks the next free number for this indicator's name prefix, taken as one past
                // the larger of the stored count in column 6 and the highest "prefix #N" already
                // in the table. Example: count "2" and an existing row "P #5" give newNum 6, the
                // row is renamed "P #6", and "6" is stored back into TAArray.
                int newNum = Integer.parseInt(ScanPlugIn.TAArray[x][6]) + 1;

                for (int y = 0; y < varTable.getRowCount(); y++) {
                    String cName = (String)varTable.getValueAt(y, 0);

                    if (cName.matches(ScanPlugIn.TAArray[x][7] + " #[0-9]+")) {
                        String cNum = cName.replaceAll(ScanPlugIn.TAArray[x][7] + " #", "");
                        int intVal = Integer.parseInt(cNum);

                        if (intVal >= newNum) {
                            newNum = intVal + 1;
                        }
                    }
                }

                ScanPlugIn.TAArray[x][6] = Integer.toString(newNum);
                String oldVal = (String)varTable.getValueAt(varTable.getSelectedRow(), 0);

                varTable.setValueAt(ScanPlugIn.TAArray[x][7] + " #" + newNum, varTable.getSelectedRow(), 0);
                varTableModel.setValueAt(ScanPlugIn.TAArray[x][1], varTable.getSelectedRow(), 3);
                varTableModel.setValueAt(ScanPlugIn.TAArray[x][2], varTable.getSelectedRow(), 4);
                varTableModel.setValueAt(ScanPlugIn.TAArray[x][3], varTable.getSelectedRow(), 5);
                
                // An argument default starting with "var_" gets a combo editor, so the user can
                // pick a variable. Any other default clears the custom editor.
                if (ScanPlugIn.TAArray[x][1].startsWith("var_")) {
                    varTable.setEditorAt(varTable.getSelectedRow(), 3, new ComboCell(""));
                } else {
                    varTable.setEditorAt(varTable.getSelectedRow(), 3, null);
                }
                
                if (ScanPlugIn.TAArray[x][2].startsWith("var_")) {
                    varTable.setEditorAt(varTable.getSelectedRow(), 4, new ComboCell(""));
                } else {
                    varTable.setEditorAt(varTable.getSelectedRow(), 4, null);
                }
                
                if (ScanPlugIn.TAArray[x][3].startsWith("var_")) {
                    varTable.setEditorAt(varTable.getSelectedRow(), 5, new ComboCell(""));
                } else {
                    varTable.setEditorAt(varTable.getSelectedRow(), 5, null);
                }

                // Indicators whose input column holds "N/A" take no input series, so the row's
                // input cell is set to "N/A".
                if (ScanPlugIn.TAArray[x][4].equals("N/A")) {
                    varTableModel.setValueAt("N/A", varTable.getSelectedRow(), 2);
                }
            }
        }
    }
}
