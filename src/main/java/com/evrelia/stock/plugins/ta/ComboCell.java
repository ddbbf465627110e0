/*
 * A combo box of series names for table cells. It lists the five price fields first, then the
 * cell's own items, then extra names shared by every instance. The updatable flag tells RuleTable
 * whether to have the plug-in refresh the list before each edit.
 */
package com.evrelia.stock.plugins.ta;

import java.util.Vector;

import javax.swing.JComboBox;

class ComboCell extends JComboBox{

    /**
     * Static, so names added through addExtra appear in every cell the next time that cell's
     * setItems runs.
     */
    public static Vector additional;
    public Vector items = new Vector();
    public boolean updatable;

    public ComboCell(String selected) {
        if(additional == null)
          additional = new Vector();
        updatable = true;
    }

    public static void addExtra(String item){
          // Needs a ComboCell to have been constructed first, because only the constructor
          // creates the shared vector.
          additional.add(item);
    }

    public static void clearExtra(){
        additional.clear();
    }

    public String getSelected(){
        return (String)getModel().getSelectedItem();
    }

    /**
     * Example: newItems [a, b] with additional [c] gives OPEN, HIGH, LOW, CLOSE, VOLUME, a, b, c;
     * items keeps the caller's Vector itself.
     */
    public void setItems(Vector newItems){
        items = newItems;
        removeAllItems();

        Vector allItems = new Vector();
        allItems.add("OPEN");
        allItems.add("HIGH");
        allItems.add("LOW");
        allItems.add("CLOSE");
        allItems.add("VOLUME");
        allItems.addAll(newItems);
        allItems.addAll(additional);

        for(int i = 0; i < allItems.size(); i++){
          insertItemAt(allItems.get(i), i);
        }
    }

    public void setSelected(String val){
        for(int i = 0; i < getModel().getSize(); i++)
          if(getModel().getElementAt(i).toString().equals(val)){
            setSelectedIndex(i);
            return;
          }
    }

    public void setUpdatable(boolean updatable){
        this.updatable = updatable;
    }

    public String toString(){
        return getSelected();
    }

}
