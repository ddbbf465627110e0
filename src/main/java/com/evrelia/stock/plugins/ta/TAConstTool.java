/*
 * A condition parsed from a "<>"-separated spec. It compares two named series of a Stock point by
 * point and ANDs the outcome into a Boolean map.
 */
package com.evrelia.stock.plugins.ta;

import com.evrelia.stock.ui.OkDialog;
import com.evrelia.stock.util.Stock;

import java.util.Vector;

public class TAConstTool {

    public String var1;
    public String operator;
    public String var2;
    public String type;

    /**
     * Needs at least four fields or the array index throws; "A<>><>B<>t" gives var1 "A", operator
     * ">", var2 "B" and type "t".
     */
    public TAConstTool(String ind){
        String ss[] = ind.split("<>");
        var1 = ss[0];
        operator = ss[1];
        var2 = ss[2];
        type = ss[3];
    }

    /**
     * leftNow/rightNow are the current left and right values; leftPrev/rightPrev are the previous
     * ones. A cross needs strict inequality on both days, "=" compares doubles exactly, and an
     * unknown operator gives false.
     */
    public boolean doCompare(double leftNow, double rightNow, double leftPrev, double rightPrev){
        if(operator.equals(">")){
            if(leftNow > rightNow)
                return true;
        }
        else if(operator.equals("<")){
            if(leftNow < rightNow)
                return true;
        }
        else if(operator.equals("=")){
            if(leftNow == rightNow)
            return true;
        }
        else if(operator.equals("Cross Up")){
            if((leftPrev < rightPrev) && (leftNow > rightNow))
            return true;
        }
        else if(operator.equals("Cross Down")){
            if(((leftPrev > rightPrev) && (leftNow < rightNow)))
            return true;
        }
        return false;
    }

    /**
     * Both series must exist in stock.TAHash and match boolMap in length; otherwise boolMap is
     * left unchanged, with a dialog shown only when dialog is -1.
     */
    public void setBoolMap(Vector boolMap, Stock stock, int dialog){
        TASeries left = (TASeries)stock.TAHash.get(var1);
        TASeries right = (TASeries)stock.TAHash.get(var2);

        if(left == null || right == null || left.size() != right.size() || left.size() != boolMap.size()){
          if(dialog == -1)
            OkDialog.display("Variable Not Assigned Correctly");
          return;
        }

        for(int i = 0; i < left.size(); i++){
          Double leftNow = (Double)left.get(i);
          Double rightNow = (Double)right.get(i);
          // At index 0 the previous values are the current ones, so a cross can never hold on the
          // first point.
          Double leftPrev = (Double)left.get(Math.max(i-1,0));
          Double rightPrev = (Double)right.get(Math.max(i-1,0));
          Boolean boolVal = (Boolean)boolMap.get(i);
          // && binds tighter than ||: the entry becomes false if it was already FALSE or the
          // comparison fails, so a null entry counts as true.
          if(boolVal != null && !boolVal.booleanValue() || !doCompare(leftNow, rightNow, leftPrev, rightPrev))
            boolMap.set(i, new Boolean(false));
          else
            boolMap.set(i, new Boolean(true));
        }
    }

}
