/*
 * Opens a popup menu over the table when a row is selected in its first column.
 */
package com.evrelia.stock.plugins.sf;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionPopupListener implements ListSelectionListener {
    JTable table;
    JPopupMenu menu;

    SelectionPopupListener(JTable table, JPopupMenu menu) {
        this.table = table;
        this.menu = menu;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (table.getSelectedColumn()==0 && table.getSelectedRow()>-1) {
            // Assumes 15-pixel rows, so selecting row 3 opens the menu at x=10, y=45 inside the
            // table.
            menu.show(table, 10, table.getSelectedRow()*15);
        }
    }
}
