/*
 * A combo box that offers the first column of ScanPlugIn.TAArray as choices and preselects the
 * entry equal to the name passed in.
 */
package com.evrelia.stock.plugins.ta;

import com.evrelia.stock.plugins.ScanPlugIn;

import java.util.Vector;

import javax.swing.JComboBox;

class TAComboBox extends JComboBox {

    String taArray[][];
    public TAComboBox(String selected) {
        int selectedIndex = -1;
        Vector types = new Vector();
        taArray = ScanPlugIn.TAArray;
        for(int i = 0; i < taArray.length; i++){
        	String ta = taArray[i][0];
            types.add(ta);
            // There is no break, so with duplicate names the last match is selected; no match
            // leaves selectedIndex at -1 and nothing is set below.
            if(ta.equals(selected))
              selectedIndex = i;
        }

        setItems(types);

        if(selectedIndex != -1)
          setSelectedIndex(selectedIndex);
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

    public String toString(){
        return getSelected();
    }
}
