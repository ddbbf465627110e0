/*
 * A Vector of Double values for one plotted series. It tracks its extremes as values are added and
 * carries drawing settings: window, color name, label and type.
 */
package com.evrelia.stock.plugins.ta;

import java.awt.Color;
import java.util.Vector;

public class TASeries extends Vector{

    public double max = 0;
    /**
     * max starts at 0 and min at 1000000000, so values -2 and -5 give max 0 and min -5.
     */
    public double min = 1000000000;
    public String window;
    public String color = "black";
    public String name = "";
    public String type = "line";

    public TASeries(String window){
        super();
        this.window = window;
    }

    public TASeries(String window, String color){
        super();
        this.window = window;
        this.color = color;
    }

    /**
     * Within this class only add updates max and min; set and remove leave them as they were, and
     * a non-Double throws ClassCastException.
     */
    public boolean add(Object obj){
        Double d = (Double)obj;
        if(d.doubleValue() > max)
            max = d.doubleValue();
        if(d.doubleValue() < min)
            min = d.doubleValue();
        return super.add(obj);
    }

    public static Vector colors(){
        Vector ret = new Vector();
        ret.add("black");
        ret.add("blue");
        ret.add("gray");
        ret.add("green");
        ret.add("red");
        ret.add("yellow");
        ret.add("no color");
        return ret;
    }

    /**
     * Names other than black give a darker shade; "no color" and unknown names give null.
     */
    public Color getColor(){
        if(color.equals("black"))
          return Color.black;
        if(color.equals("blue"))
          return Color.blue.darker();
        if(color.equals("gray"))
          return Color.gray.darker();
        if(color.equals("green"))
          return Color.green.darker();
        if(color.equals("red"))
          return Color.red.darker();
        if(color.equals("yellow"))
          return Color.yellow.darker();
        return null;
    }

    public double getMax(){
        return max;
    }

    public double getMin(){
        return min;
    }

    public void setColor(String col){
        color = col;
    }

    public void setName(String s){
        name = s;
    }

    public void setWindow(String window){
        this.window = window;
    }

}
