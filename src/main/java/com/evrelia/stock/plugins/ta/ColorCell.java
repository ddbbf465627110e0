/*
 * A Swing combo box of strings for table cells: setItems replaces the list in order, and toString
 * reports the current choice so the cell shows it.
 */
package com.evrelia.stock.plugins.ta;

import java.util.Vector;

import javax.swing.JComboBox;

class ColorCell extends JComboBox {
    public ColorCell(String selected) {
    }

    public String getSelected(){
        return (String)getModel().getSelectedItem();
    }

    public void setItems(Vector items){
        removeAllItems();
        for(int i = 0; i < items.size(); i++){
          insertItemAt(items.get(i), i);
        }
    }

    /**
     * The first entry whose text equals val wins; no match leaves the selection unchanged.
     */
    public void setSelected(String val){
        for(int i = 0; i < getModel().getSize(); i++)
          if(getModel().getElementAt(i).toString().equals(val)){
            setSelectedIndex(i);
            return;
          }
    }

    public String toString(){
        return getSelected();
    }
}
