/*
 * Pops up a menu over a table whenever the selection lands on column 1 of a row.
 */
package com.evrelia.stock.plugins.ta;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RuleSelectionListener implements ListSelectionListener {
    JTable table; JPopupMenu menu;
    RuleSelectionListener(JTable table, JPopupMenu menu){this.table = table; this.menu = menu;}
    public void valueChanged(ListSelectionEvent lse){
      // getSelectedRow gives -1 when nothing is selected, so no menu appears then; the menu sits
      // 15 pixels lower for each row index.
      if(table.getSelectedColumn() == 1 && table.getSelectedRow() > -1){
      menu.show(table, 170, table.getSelectedRow() * 15);// shows the menu beside the selected row
      }
    }
}
