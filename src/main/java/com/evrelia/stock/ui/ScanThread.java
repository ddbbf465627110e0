/*
 * Runs a scan plugin over a list of symbols on its own thread; several threads can share one
 * results model, one progress bar and the static counters. For each symbol it advances the
 * progress bar, loads the stock and keeps recent buy and sell signals. It adds the symbol in
 * sorted order if any signals remain or the plugin is satisfied. The thread that brings the live
 * count id to zero hands a copy of the results to Controller.doneScan.
 */
package com.evrelia.stock.ui;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.util.Stock;
import com.evrelia.stock.util.TradeDay;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JProgressBar;

class ScanThread extends Thread{
  Vector symbols;
  ScanPlugIn plugin;
  
  int interval;
  
  DefaultListModel results;
  JProgressBar progress;

  boolean useBuy;
  boolean useSell;
  boolean latestOnly;
  
  boolean stopped = false;

  
  /**
   * Live scan threads: raised in the constructor, lowered in finalCheck.
   */
  static public int id = 0;
  static public int removed = 0;
  static public int found = 0;
  
  public ScanThread(Vector symbols,
  ScanPlugIn plugin,
  boolean useBuy,
  boolean useSell,
  boolean latestOnly,
  int interval, DefaultListModel results,
  JProgressBar progress) {
    this.symbols = symbols;
    // Each thread gets its own copy, since setData and setTA below change the plugin for every
    // symbol.
    this.plugin = plugin.copy();
    this.interval = interval;
    this.results = results;
    this.progress = progress;
    this.useBuy = useBuy;
    this.useSell = useSell;
    this.latestOnly = latestOnly;
    
    setID();
  }
  
  public void addToList(String symbol){
    // The threads of a scan share results, progress and the static counters, so each change to
    // them holds the class lock.
    synchronized (ScanThread.class) {
      int i=0;
      for (i=0;i<results.size();i++) {
        if (symbol.compareTo((String)results.get(i)) < 0 )
          break;
      }
      // && binds first. Without one of the three statuses, the first match is added (found goes
      // from 0 to 1, and 1-0<3), the next four are counted as removed, and the sixth is added
      // again (found 6, removed 4).
      if (found++%5==0 && found-removed < 3 || Application.status.equals("premium") || Application.status.equals("test") || Application.status.equals("unlimited") )
        results.add(i,symbol);
      else removed += 1;
    }
  }
  
  public void destroy() {
    stopped = true;
  }

  public void finalCheck(){
    Vector newList = null;
    synchronized (ScanThread.class) {
      id -= 1;
      if (id == 0){
        newList = new Vector();
        for (int i=0;i<results.getSize();i++)
          newList.add(results.getElementAt(i));
      }
    }
    // doneScan waits for its message to be closed, so it runs after the lock is let go; a new
    // scan started meanwhile takes the lock on the event thread.
    if (newList != null)
      Controller.doneScan(newList);
  }  
  
  public void increment(){
    synchronized (ScanThread.class) {
      progress.setValue(progress.getValue()+1);
    }
  }
  
  public void run() {
    for (int i=0; i<symbols.size() && !stopped; i++) {
      increment();
      try {
        String eachSymbol = (String)symbols.get(i);
        Stock myStock = new Stock(eachSymbol);
        
        if (myStock.data == null || myStock.data.size() < 40)
          continue;
        plugin.setData(myStock.data);
        plugin.setTA(myStock);
        plugin.setScanInteval(interval);
        
        Vector signals = new Vector();
        
        Vector buySignals = plugin.buySignals();
        Vector sellSignals = plugin.sellSignals();
        
        if (useBuy)
          signals.addAll(buySignals);
        if (useSell)
          signals.addAll(sellSignals);
        
        for (int j=0;j<signals.size();j++){
          TradeDay sig = (TradeDay) signals.get(j);
          
          // With 100 bars and interval 5, latestOnly keeps only index 95; otherwise only indexes
          // below 95 go. j steps back so the shifted element is checked too.
          if (latestOnly && sig.index != myStock.data.size()-interval) {
            signals.remove(j);
            j-=1;
            continue;
          }
          if (sig.index < myStock.data.size()-interval) {
            signals.remove(j);
            j-=1;
            continue;
          }
        }
        
        // satisfy() can add a symbol even when no signal is left.
        if (signals.size()>0 || plugin.satisfy())
          addToList(eachSymbol);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    finalCheck();
  }
  
  public static synchronized void setID(){
    id += 1;
  }
  
}
