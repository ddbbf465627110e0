/*
 * Holds the arguments for one of two UpdateClass constructors and builds that UpdateClass on its
 * own thread when run. The three-argument form sets shortForm and picks the shorter constructor.
 * clean adds a marker to the tags vector that is passed to UpdateClass.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.util.UpdateClass;

import java.util.Vector;

class UpdateThread extends Thread{
  String folder;
  Vector symbols;
  
  int source,mode;
  int period;
  
  UpdateClass updater;
  String suffix;
  
  boolean shortForm = false;
  int days;
  
  Vector tags = new Vector();
  
  public UpdateThread(Vector symbols,
  String folder, int days) {
    this.symbols = symbols;
    this.folder = folder;
    this.days = days;
    shortForm = true;
  }
  
  public UpdateThread(Vector _symbols, String _folder,
  int _source, int _mode, int _period,
  String _suffix) {
    folder = _folder;
    symbols = _symbols;
    source = _source;
    mode = _mode;
    period = _period;
    suffix = _suffix;
    // Makes sure a non-empty suffix starts with a dot: AX becomes .AX, while .AX stays as it is.
    if (!suffix.equals("") && !suffix.startsWith(".") )
      suffix = (new StringBuffer(".")).append(suffix).toString();
  }
  
  public void clean() {
    tags.add("TAG");
  }
  
  public void run() {
    if (shortForm) {
      updater = new UpdateClass(symbols,folder,days,tags);
    }
    else {
      updater = new UpdateClass(symbols,folder,source,mode,period,suffix,tags);
    }
  }
}
