/*
 * A JTable whose single cells can carry their own combo-box editors, kept in two hashtables keyed
 * "row_col" (row 2, column 1 is "2_1"). Adding, inserting and removing rows register the new row's
 * boxes and shift later keys to match the model. getCellEditor turns a registered box into the
 * cell's editor and falls back to the JTable default.
 */
package com.evrelia.stock.plugins.ta;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

class RuleTable extends JTable {
    /**
     * ComboCell editors by "row_col" key; getCellEditor checks this map before colorHash, so it
     * wins if a key is in both.
     */
    public Hashtable constHash = new Hashtable();
    public Hashtable colorHash = new Hashtable();

    public int type;
    public TAPlugIn plg;
    public RuleTable(TableModel model, int type, TAPlugIn plg){
        super(model);
        this.type = type;
        this.plg = plg;
    }

    /**
     * The model row is added first, so getRowCount() - 1 is the new row's index used in its keys.
     */
    public void addRow(Vector row){
        ((DefaultTableModel)getModel()).addRow(row);

        for(int i = 0; i < row.size(); i++){
            if(row.get(i) instanceof ComboCell)
                constHash.put(new StringBuffer(String.valueOf(getRowCount() -1)).append("_").append(i).toString(), row.get(i));
            else if(row.get(i) instanceof ColorCell)
                colorHash.put(new StringBuffer(String.valueOf(getRowCount() -1)).append("_").append(i).toString(), row.get(i));
        }
    }

    public void addStringRow(String row[]){
        ((DefaultTableModel)getModel()).addRow(row);
    }

    /**
     * A new DefaultCellEditor wraps the same stored box on every call, so edits change that box's
     * selection directly.
     */
    public TableCellEditor getCellEditor(int row, int col) {
       TableCellEditor editor = null;
        if(constHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString()) != null){
      	  // The selection is saved before the plug-in refresh and set back afterwards, because
      	  // refreshing may replace the box's items and with them its selection.
      	  String current = ((ComboCell)constHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString())).getSelected();

      	  if(((ComboCell)constHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString())).updatable)
              plg.updateConstsVals((ComboCell)constHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString()));

          ((ComboCell)constHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString())).getModel().setSelectedItem(current);
          editor = new DefaultCellEditor((JComboBox)constHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString()));
        }
        else if(colorHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString()) != null)
          editor = new DefaultCellEditor((JComboBox)colorHash.get(new StringBuffer(String.valueOf(row)).append("_").append(col).toString()));
        else
            editor = super.getCellEditor(row, col);

        return editor;
    }

    public void insertRow(Vector row){
        for(int col = 0; col < getColumnCount(); col++){
          // Counts down so each key moves to i + 1 before a lower row fills it, and the old key is
          // then cleared. Example: with 4 rows and row 1 selected, keys move 4→5, 3→4, 2→3, and
          // the new row takes index 2; with no selection every row shifts and the new row goes to
          // 0.
          for(int i = getRowCount(); i > getSelectedRow(); i--){
        	  String fromKey = new StringBuffer(String.valueOf(i)).append("_").append(col).toString();
        	  String toKey = new StringBuffer(String.valueOf(i + 1)).append("_").append(col).toString();

        	  if(constHash.get(fromKey) != null)
          	      constHash.put(toKey, constHash.get(fromKey));

        	  if(colorHash.get(fromKey) != null)
                  colorHash.put(toKey, colorHash.get(fromKey));

              constHash.remove(fromKey);
              colorHash.remove(fromKey);
          }
        }
        ((DefaultTableModel)getModel()).insertRow(getSelectedRow() + 1, row);

        for(int i = 0; i < row.size(); i++){
            if(row.get(i) instanceof ComboCell)
                constHash.put(new StringBuffer(String.valueOf(getSelectedRow() + 1)).append("_").append(i).toString(), row.get(i));
            else if(row.get(i) instanceof ColorCell)
                colorHash.put(new StringBuffer(String.valueOf(getSelectedRow() + 1)).append("_").append(i).toString(), row.get(i));
        }
    }

    public void removeRow(int rowToDel){
        // Ends any active edit before the keys shift.
        editingStopped(null);
        for(int col = 0; col < getColumnCount(); col++){
            // Counts upward, refilling key i from i + 1, so the deleted row's editors drop and
            // later ones move up one; the model row goes only afterwards, since the loop needs the
            // old row count.
            for(int i = rowToDel; i < getRowCount(); i++){
        	    String prevCell = new StringBuffer(String.valueOf(i)).append("_").append(col).toString();
        	    String nextCell = new StringBuffer(String.valueOf(i + 1)).append("_").append(col).toString();
                constHash.remove(prevCell);
                colorHash.remove(prevCell);
                if(constHash.get(nextCell) != null)
          			constHash.put(prevCell, constHash.get(nextCell));
                if(colorHash.get(nextCell) != null)
                    colorHash.put(prevCell, colorHash.get(nextCell));
            }
        }
        ((DefaultTableModel)getModel()).removeRow(rowToDel);
    }

    /**
     * A cell holds at most one kind of editor: null clears both maps, a ComboCell or ColorCell
     * replaces the other kind, and any other object changes nothing.
     */
    public void setEditorAt(int row, int col, Object editorBox){
    	String cellKey = new StringBuffer(String.valueOf(row)).append("_").append(col).toString();
        if(editorBox == null){
        	constHash.remove(cellKey);
            colorHash.remove(cellKey);
            return;
        }
        if(editorBox instanceof ComboCell){
            constHash.put(cellKey, editorBox);
            colorHash.remove(cellKey);
        }
        else if(editorBox instanceof ColorCell){
            colorHash.put(cellKey, editorBox);
            constHash.remove(cellKey);
        }
    }
}
