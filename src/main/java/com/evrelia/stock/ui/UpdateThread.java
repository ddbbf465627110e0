package com.evrelia.stock.ui;

import com.evrelia.stock.util.UpdateClass;

import java.util.Vector;

class UpdateThread extends Thread{
  String name;
  Vector symbols;
  
  int startDay,endDay;
  int period;
  
  UpdateClass updater;
  String suffix;
  
  boolean shortForm = false;
  int days;
  
  Vector tags = new Vector();
  
  public UpdateThread(Vector symbols,
  String name, int days) {
    this.symbols = symbols;
    this.name = name;
    this.days = days;
    shortForm = true;
  }
  
  public UpdateThread(Vector _data, String _name,
  int _startDay, int _endDay, int _period,
  String _suffix) {
    name = _name;
    symbols = _data;
    startDay = _startDay;
    endDay = _endDay;
    period = _period;
    suffix = _suffix;
    // A leading dot is added when missing, so "AX" becomes ".AX", while an empty suffix stays
    // empty. The suffix must not be null.
    if (!suffix.equals("") && !suffix.startsWith(".") )
      suffix = (new StringBuffer(".")).append(suffix).toString();
  }
  
  /**
   * Appends a marker to tags, which is the Vector handed to UpdateClass in run.
   */
  public void clean() {
    tags.add("TAG");
  }
  
  public void run() {
    if (shortForm) {
      updater = new UpdateClass(symbols,name,days,tags);
    }
    else {
      updater = new UpdateClass(symbols,name,startDay,endDay,period,suffix,tags);
    }
  }
}
