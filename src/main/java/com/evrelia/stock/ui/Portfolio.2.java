package com.evrelia.stock.ui;

import java.util.StringTokenizer;
import java.util.Vector;

class Portfolio {
  
  public String name;
  public String desc;
  public String symStr;
  public Vector symbols;
  public boolean def;
  
  public Portfolio(String _name,
  String _desc,String _symStr) {
    name = _name;
    desc = _desc;
    // Symbols are split on commas and whitespace and upper-cased. symStr keeps the text as typed,
    // for toConfig.
    StringTokenizer st = new StringTokenizer(_symStr,",\t\n\r\f ");
    int count = st.countTokens();
    symbols = new Vector();
    for (int i=0;i<count;i++)
      symbols.add(st.nextToken().toUpperCase());
    symStr = _symStr;
    def = false;
  }
  
  public Vector getData(){
    return symbols;
  }
  
  public void setDefault() {
    def = true;
  }
  
  public String toConfig() {
    return (new StringBuffer("<PORT>\n<NAME>\n")).append(name).append("\n<DESC>\n")
    .append(desc).append("\n<DATA>\n").append(symStr).append("\n</PORT>\n").toString();
  }
  
  public String toString(){
    return (String)name;
  }
  
}
