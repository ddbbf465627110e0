package com.evrelia.stock.plugins.ta;

import java.util.Vector;

import javax.swing.JComboBox;

class ComboCell extends JComboBox{

    /**
     * Shared by every instance. Extras added here reach a box only the next time its setItems
     * runs.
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
     * The box lists OPEN, HIGH, LOW, CLOSE and VOLUME, then newItems, then the shared extras, with
     * duplicates kept. The items field keeps newItems alone.
     */
    public void setItems(Vector newItems){
        items = newItems;
        removeAllItems();

        Vector items = new Vector();
        items.add("OPEN");
        items.add("HIGH");
        items.add("LOW");
        items.add("CLOSE");
        items.add("VOLUME");
        items.addAll(newItems);
        items.addAll(additional);

        for(int i = 0; i < items.size(); i++){
          insertItemAt(items.get(i), i);
        }
    }

    /**
     * Matches by toString(). If no item matches, the current selection stays as it is.
     */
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
