/*
 * Column 1 gets a fresh combo-box editor offering >, =, < and Display Only on each edit request;
 * every other column keeps the table's default editor.
 */
package com.evrelia.stock.plugins.sf;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/** Table whose operator column is edited through a combo box. **/

class ConstraintTable extends JTable {

    public ConstraintTable(TableModel m) {
        super(m);
    }

    public TableCellEditor getCellEditor(int row, int col) {
       TableCellEditor result = null;

       // The editor is rebuilt on every call, so the four choices stay in this order.
       if (col == 1) {
	  JComboBox op = new JComboBox();
	  op.insertItemAt(">", 0);
	  op.insertItemAt("=", 1);
	  op.insertItemAt("<", 2);
	  op.insertItemAt("Display Only", 3);
	  result = new DefaultCellEditor(op);
       } else {
	  result = super.getCellEditor(row, col);
       }

       return result;
    }

}
