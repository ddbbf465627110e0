/*
 * One indicator definition, parsed from a seven-field "<>"-separated string, that getValue
 * computes for a Stock through the ScanPlugIn's series builders. Inputs are looked up by variable
 * name in stock.TAHash, and the result is stored back there under varName, so a tool's inputs must
 * already be in that table when it runs. Some indicators also store companion series under names
 * built from varName, such as "MACD Sig (m)" for varName "m".
 */
package com.evrelia.stock.plugins.ta;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.ui.OkDialog;
import com.evrelia.stock.util.Stock;

public class TATool {
  public String ind;
  public String varName;
  public String sigName;
  public String targetVarName;
  public String arg1;
  public String arg2;
  public String arg3;
  public String color;
  public int dayBack = 0;

  /**
   * Fewer than seven fields throws an index exception; "m<>SMA<>CLOSE<>20<>0<>0<>red" gives
   * varName "m", sigName "SMA", targetVarName "CLOSE", arg1 "20" and color "red".
   */
  public TATool(String ind){
    this.ind = ind;
    String ss[] = ind.split("<>");
    varName = ss[0];
    sigName = ss[1];
    targetVarName = ss[2];
    arg1 = ss[3];
    arg2 = ss[4];
    arg3 = ss[5];
    color = ss[6];
  }

  /**
   * Returns a fixed 0 without reading any field; getMinVal does the same.
   */
  public double getMaxVal(){
    return 0;
  }

  public double getMinVal(){
    return 0;
  }

  /**
   * Picks a branch by exact sigName text; each branch parses only the args it uses, so a
   * non-numeric one there throws NumberFormatException.
   */
  public TASeries getValue(ScanPlugIn plg, Stock stock){
    TASeries val = null;
    
    if(sigName.equals("SMA")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupMovingAverageSeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("MACD")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupMACDSeries(series1, Integer.parseInt(arg1), Integer.parseInt(arg2));
      // The signal line is built from the same input and periods plus arg3, colored blue and
      // stored as "MACD Sig (varName)".
      TASeries signal = plg.setupMACDSignalSeries(series1, Integer.parseInt(arg1), Integer.parseInt(arg2), Integer.parseInt(arg3));
      signal.setColor("blue");
      if(stock != null && stock.TAHash != null && signal != null)
        stock.TAHash.put("MACD Sig (" + varName + ")", signal);
    }
    else if(sigName.equals("RSI")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupRSISeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("EMA")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupExpMovingAvgSeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("ADX")){
      // ADX reads no series from TAHash; only numeric args go to the plug-in, and the two DI
      // series are kept as "+DMI" and "-DMI" with varName in brackets.
      val = plg.setupAdxSeries(Integer.parseInt(arg1), Integer.parseInt(arg2));
      TASeries series[] = plg.setupDISeries(Integer.parseInt(arg1));
      series[0].setColor("blue");
      series[1].setColor("red");
      if(stock != null && stock.TAHash != null && series != null){
        stock.TAHash.put("+DMI (" + varName + ")", series[0]);
        stock.TAHash.put("-DMI (" + varName + ")", series[1]);
      }
    }
    else if(sigName.equals("Stochastic")){
      TASeries series[] = plg.setupStoch(Integer.parseInt(arg1), Integer.parseInt(arg2), Integer.parseInt(arg3));
      // %K takes the tool's color and is returned at once, so for Stochastic the final store under
      // varName is skipped and %K is found only as "%K (varName)"; when stock or its table is
      // null, val stays null.
      series[0].setColor(color);
      series[1].setColor("red");
      series[2].setColor("blue");
      if(stock != null && stock.TAHash != null){
        stock.TAHash.put("%K (" + varName + ")", series[0]);
        stock.TAHash.put("Fast %D (" + varName + ")", series[1]);
        stock.TAHash.put("Slow %D (" + varName + ")", series[2]);
        return series[0];
      }
    }
    else if(sigName.equals("Williams % R")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupWilliamsRSeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("Constant")){
      val = plg.setupConstantSeries(Double.parseDouble(arg1));
    }
    else if(sigName.equals("Add")){
      // For the arithmetic branches arg1 and arg2 are variable names, not numbers.
      TASeries series1 = (TASeries)stock.TAHash.get(arg1);
      TASeries series2 = (TASeries)stock.TAHash.get(arg2);
      if(series1 == null || series2 == null){OkDialog.display("You must replace 'var_A' and 'var_B' with the names of the variables you want to add");return null;}
      val = plg.addSeries(series1, series2);
      // An operand colored "no color" hands the result the other operand's name and window; if
      // both are, the second check wins and series1's are used. The color is still replaced by the
      // tool's at the end.
      if(series1.color.equals("no color")){
        val.setName(series2.name);
        val.setWindow(series2.window);
      }
      if(series2.color.equals("no color")){
        val.setName(series1.name);
        val.setWindow(series1.window);
      }
    }
    else if(sigName.equals("Subtract")){
      TASeries series1 = (TASeries)stock.TAHash.get(arg1);
      TASeries series2 = (TASeries)stock.TAHash.get(arg2);
      if(series1 == null || series2 == null){OkDialog.display("You must replace 'var_A' and 'var_B' with the names of the variables you want to subtract");return null;}
      val = plg.subtractSeries(series1, series2);
      if(series1.color.equals("no color")){
        val.setName(series2.name);
        val.setWindow(series2.window);
      }
      if(series2.color.equals("no color")){
        val.setName(series1.name);
        val.setWindow(series1.window);
      }
    }
    else if(sigName.equals("Multiply")){
      TASeries series1 = (TASeries)stock.TAHash.get(arg1);
      TASeries series2 = (TASeries)stock.TAHash.get(arg2);
      if(series1 == null || series2 == null){OkDialog.display("You must replace 'var_A' and 'var_B' with the names of the variables you want to multiply");return null;}
      val = plg.multiplySeries(series1, series2);
      if(series1.color.equals("no color")){
        val.setName(series2.name);
        val.setWindow(series2.window);
      }
      if(series2.color.equals("no color")){
        val.setName(series1.name);
        val.setWindow(series1.window);
      }
    }
    else if(sigName.equals("Divide")){
      TASeries series1 = (TASeries)stock.TAHash.get(arg1);
      TASeries series2 = (TASeries)stock.TAHash.get(arg2);
      if(series1 == null || series2 == null){OkDialog.display("You must replace 'var_A' and 'var_B' with the names of the variables you want to divide");return null;}
      val = plg.divideSeries(series1, series2);
      if(series1.color.equals("no color")){
        val.setName(series2.name);
        val.setWindow(series2.window);
      }
      if(series2.color.equals("no color")){
        val.setName(series1.name);
        val.setWindow(series1.window);
      }
    }
    else if(sigName.equals("Diverge")){
      TASeries series1 = (TASeries)stock.TAHash.get(arg1);
      TASeries series2 = (TASeries)stock.TAHash.get(arg2);
      if(series1 == null || series2 == null){OkDialog.display("You must replace 'var_A' and 'var_B' with the names of the variables you want to diverge");return null;}
      val = plg.divergeSeries(series1, series2, Integer.parseInt(arg3));
    }
    else if(sigName.equals("ATR")){
      val = plg.setupATRSeries(Integer.parseInt(arg1));
    }
    else if(sigName.equals("Max")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupMaxSeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("Min")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupMinSeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("Volatility")){
      TASeries retval[] = plg.setupLinearRegressionVarianceSeries((TASeries)stock.TAHash.get(targetVarName), Integer.parseInt(arg1));
      // retval[0] is the result; retval[1] is stored as "V Slope (varName)" in the tool's color.
      val = retval[0];
      retval[1].setColor(color);
      if(stock != null && stock.TAHash != null)
        stock.TAHash.put("V Slope (" + varName + ")", retval[1]);
    }
    else if(sigName.equals("Parabolic Sar")){
      val = plg.setupParabolicSarSeries(Double.parseDouble(arg1), Double.parseDouble(arg2));
    }
    else if(sigName.equals("Bollinger Band")){
      TASeries retval[] = plg.setupBollingerBandSeries((TASeries)stock.TAHash.get(targetVarName), Integer.parseInt(arg1), Double.parseDouble(arg2));
      // The middle element is the result; the outer two are colored black and stored as upper and
      // lower bands, and arg2 is parsed as a double.
      val = retval[1];
      TASeries upper = retval[0];
      TASeries lower = retval[2];
      upper.setColor("black");
      lower.setColor("black");
      if(stock != null && stock.TAHash != null){
        stock.TAHash.put("Upper BBand (" + varName + ")", upper);
        stock.TAHash.put("Lower BBand (" + varName + ")", lower);
      }
    }
    else if(sigName.equals("Look Back")){
      // dayBack stays set on the tool after the call.
      dayBack = Integer.parseInt(arg1);
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupLookBackSeries(series1, dayBack);
    }
    else if(sigName.equals("Trix")){
      TASeries series1 = (TASeries)stock.TAHash.get(targetVarName);
      val = plg.setupTrixSeries(series1, Integer.parseInt(arg1));
    }
    else if(sigName.equals("OBV")){
      val = plg.setupOBVSeries(Integer.parseInt(arg1));
    }
    else{
      // An unknown name is printed to standard output, and TAHash is left untouched.
      System.out.println(sigName);
      return null;
    }

    // Storing under varName replaces any earlier series of that name and lets later tools reach
    // this one through targetVarName, arg1 or arg2.
    if(stock != null && stock.TAHash != null && val != null){
      val.setColor(color);
      stock.TAHash.put(varName, val);
    }

    return val;
  }

}
