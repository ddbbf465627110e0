/*
 * Scans a series of trade days for breakouts. A buy is a close that crosses up through a
 * resistance line, and a sell is a close that crosses down through a support line; each line runs
 * through two anchor bars that are refitted for every candidate bar. A Swing panel built by config
 * holds the settings. updateConfig copies those settings into the public fields that buySignals
 * and sellSignals read, so it must run before scanning: with the default price and volume maxima
 * of zero, any bar whose close is above zero is skipped. saveFavorite and loadFavoriteConfig pass
 * the panel values through a FavoriteManager as a list of 11 strings. Signals and drawn lines go
 * into the inherited buys, sells and lines vectors.
 */
package com.evrelia.stock.plugins.tb;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.FavoriteManager;
import com.evrelia.stock.util.Consts;
import com.evrelia.stock.util.Line;
import com.evrelia.stock.util.TradeDay;

import java.util.Vector;

import javax.swing.JPanel;

public class TrendBreak extends ScanPlugIn {
    
    public int interval = 60;
    /**
     * Look-back windows in bars for the first resistance and support anchors. The larger of the
     * two is also the lowest index a scan starts from. updateConfig sets both to twice the term
     * slider value.
     */
    public int upRange = 40;
    public int lowRange = 40;
    public int term;
    
    /**
     * Inclusive bounds on a bar's close and volume. All four are 0.0 until updateConfig or copy
     * sets them.
     */
    public double min_Price; 
    public double max_Price;
    public double min_volume;
    public double max_volume; 
    
    public int risk;
    /**
     * When true, every breakout that passes the crossing and balance tests is kept. Because it is
     * tested first in the OR chain, the four shape flags then have no effect.
     */
    public boolean nocst;
    public boolean cuphand;
    public boolean triangle;
    public boolean doublebot;
    public boolean flag;
    
    /**
     * Number of most recent bars to scan. 0 means the whole series; the first scan then stores the
     * series size here, and that value stays.
     */
    public int scanInt = 0;
    
    /** Creates a new instance of TrendBreak */
    public TrendBreak() {
    }
    
    
    /**
     *
     *return a vector containing TradeDays that has a jumping-up sign
     */
    public Vector buySignals() {
        
        // Example: with 500 bars and scanInt 0, scanInt becomes 500 and the loop starts at max(0,
        // max(upRange, lowRange)).
        if (scanInt == 0) scanInt = data.size();
        
        // Example: with 500 bars, scanInt 20 and both ranges 50, i runs from 480 to 499. The lower
        // bound keeps a full look-back window behind every scanned bar.
        for (int i=Math.max(data.size()-scanInt, Math.max(upRange,lowRange)); i<data.size(); i++) {
            TradeDay cd = (TradeDay)data.get(i);
            if (cd.close<min_Price) continue;
            if (cd.close>max_Price) continue;
            if (cd.volume<min_volume) continue;
            if (cd.volume>max_volume) continue;
            // A buy bar must close above the previous day's close.
            if (!(cd.close>cd.last().close)) continue;
            
            
            // finds the support and resistance lines
            int minbar , maxbar , minbar2 , maxbar2;
            double min, max , min2 , max2;
            
            // The first support anchor is the bar lowestBar picks within the lowRange window. The
            // second support anchor starts at the bar just before i; the resistance anchors start
            // the same way.
            minbar = lowestBar(i, Consts.LOW,lowRange);
            minbar2 = i-1;
            min = ((TradeDay)data.get(minbar)).low;
            min2 = ((TradeDay)data.get(minbar2)).low;
            
            maxbar = highestBar(i, Consts.HIGH, upRange);
            maxbar2 = i-1;
            max = ((TradeDay)data.get(maxbar)).high;
            max2 = ((TradeDay)data.get(maxbar2)).high;
            
            // moves the line anchors to the bars that pierce the lines
            for (int j = Math.min(maxbar,minbar); j < i; j++){
                
                // Both lines are recomputed at every j from the current anchors, so an anchor
                // moved at one bar changes the line tested at all later bars.
                double lineMin2 = Line.interpolate(minbar, min,minbar2,min2,j);
                double lineMax2 = Line.interpolate(maxbar, max,maxbar2,max2,j);
                
                
                // A low under the support line moves an anchor only when j lies after the first
                // anchor. Example: with minbar at 10, a piercing low at 13 is under 6 bars away
                // and becomes the new minbar. A later piercing low at 20 is 7 bars from 13, so it
                // becomes minbar2 instead.
                if (((TradeDay)data.get(j)).low<lineMin2)
                    if (j>minbar)
                        if (j-minbar<6){
                            min = ((TradeDay)data.get(j)).low;
                            minbar = j;
                        } else {
                            min2 = ((TradeDay)data.get(j)).low;
                            minbar2 = j;
                        }
                // Same rule for highs above the resistance line, applied to maxbar and maxbar2.
                if (((TradeDay)data.get(j)).high>lineMax2)
                    if (j>maxbar)
                        if (j-maxbar<6){
                            max = ((TradeDay)data.get(j)).high;
                            maxbar = j;
                        } else {
                            max2 = ((TradeDay)data.get(j)).high;
                            maxbar2 = j;
                        }
            }
            
            // Values of the final support and resistance lines at the candidate bar i.
            double lineMin = Line.interpolate(minbar, min,minbar2,min2,i);
            double lineMax = Line.interpolate(maxbar, max,maxbar2,max2,i);
            
            
            // A buy needs the close to cross the resistance line from below on this bar, with the
            // second resistance anchor more than 3 bars back. The balance test that follows uses
            // integer division: if i-minbar is 41, then i-maxbar must exceed 10, and the reverse
            // test applies too.
            if ((cd.close>lineMax)&&
                    (cd.last().close<lineMax)&&
                    ((i-maxbar2)>3)) {
                // decides if it is worthly to trade
                // it must reach cutoff bar formainly in the other side.
                if (((i-maxbar)>(i-minbar)/4) && ((i-minbar)>(i-maxbar)/4)) {
                
                    // "No Constraints" accepts every breakout that passed the earlier tests.
                    // Triangle: resistance falls less per bar than support rises per bar, and the
                    // second resistance anchor lies after the first support anchor. Cup-handle:
                    // the anchors must run in the order maxbar < minbar < maxbar2 < minbar2. The
                    // handle, i-maxbar2, must be under a third of maxbar2-maxbar. lineMax must be
                    // within 10% of max2, and max within 20% of max2. Double bottom uses the same
                    // anchor order and needs (max2-min)/(max2-min2) within 0.1 of 1. If max2
                    // equals min2, that ratio is infinite or NaN and the test fails. In the flag
                    // test, (i-minbar)/(i-maxbar) must exceed 1.5: 31 over 20 passes, while 30
                    // over 20 fails.
                    if (nocst||
                            // tringle shape
                            (triangle && (maxbar2>minbar)&&
                            ((max-lineMax)/(i-maxbar)<(lineMin-min)/(i-minbar)))||
                            // cup&handle shape
                            (cuphand && (minbar>maxbar) && (maxbar2>minbar) && (minbar2>maxbar2) && ((i-maxbar2)*3<(maxbar2-maxbar))&&
                            (Math.abs(lineMax-max2)/lineMax)<0.1 && (Math.abs(max-max2)/max2)<0.2)||
                            
                            //double bottom shape
                            (doublebot&&(minbar>maxbar)&&(maxbar2>minbar)
                            && (minbar2>maxbar2)&&
                            (Math.abs((max2-min)/(max2-min2)-1)<0.1))||
                            
                            //flag shape
                            (flag && (minbar<maxbar) && (minbar2>maxbar) && ((i-minbar)/(double)(i-maxbar) >1.5)  
                            && ((max-lineMax)/(lineMin-min)>2))
                            )
                    {
                        // Draws the blue resistance line and the red support line, each from its
                        // first anchor to bar i. This method never clears buys or lines, so each
                        // call appends to what is already there.
                        buys.add(cd);
                        Line blueLine = new Line(maxbar,max,i,lineMax, Consts.BLUE);
                        lines.add(blueLine);
                        Line redLine = new Line(minbar,min,i,lineMin, Consts.RED);
                        lines.add(redLine);
                        
                    }
                }
            }
            
        }
        
        // Returns the inherited vector itself, so the caller shares it with the plug-in.
        return this.buys;
        
    }
    
    /**
     *
     *return a vector containing TradeDays that has a support-jump-down sign
     */
    public Vector sellSignals() {
        // Same scan window rule as in buySignals.
        if (scanInt == 0) scanInt = data.size();
        for (int i=Math.max(data.size()-scanInt, Math.max(upRange,lowRange)); i<data.size(); i++) {
            TradeDay cd = (TradeDay)data.get(i);
            if (cd.close<min_Price) continue;
            if (cd.close>max_Price) continue;
            if (cd.volume<min_volume) continue;
            if (cd.volume>max_volume) continue;
            // A sell bar must close below the previous day's close.
            if (!(cd.close<cd.last().close)) continue;
            
            // finds the support and resistance lines
            int minbar , maxbar , minbar2 , maxbar2;
            double min, max , min2 , max2;
            
            // Anchors start and are refitted exactly as in buySignals.
            minbar = lowestBar(i, Consts.LOW,lowRange);
            minbar2 = i-1;
            min = ((TradeDay)data.get(minbar)).low;
            min2 = ((TradeDay)data.get(minbar2)).low;
            
            maxbar = highestBar(i, Consts.HIGH, upRange);
            maxbar2 = i-1;
            max = ((TradeDay)data.get(maxbar)).high;
            max2 = ((TradeDay)data.get(maxbar2)).high;
            
            // moves the line anchors to the bars that pierce the lines
            for (int j = Math.min(maxbar,minbar); j < i; j++){
                
                double lineMin2 = Line.interpolate(minbar, min,minbar2,min2,j);
                double lineMax2 = Line.interpolate(maxbar, max,maxbar2,max2,j);
                
                
                if (((TradeDay)data.get(j)).low<lineMin2)
                    if (j>minbar)
                        if (j-minbar<6){
                            min = ((TradeDay)data.get(j)).low;
                            minbar = j;
                        } else {
                            min2 = ((TradeDay)data.get(j)).low;
                            minbar2 = j;
                        }
                if (((TradeDay)data.get(j)).high>lineMax2)
                    if (j>maxbar)
                        if (j-maxbar<6){
                            max = ((TradeDay)data.get(j)).high;
                            maxbar = j;
                        } else {
                            max2 = ((TradeDay)data.get(j)).high;
                            maxbar2 = j;
                        }
            }
            
            // Support and resistance values at bar i, used by the breakdown test and the shape
            // tests.
            double lineMin = Line.interpolate(minbar, min,minbar2,min2,i);
            double lineMax = Line.interpolate(maxbar, max,maxbar2,max2,i);
            
            
            // A sell needs the close to cross the support line from above on this bar, with the
            // second support anchor more than 3 bars back.
            if ((cd.close<lineMin)&&
                    (cd.last().close>lineMin)&&
                    (i-minbar2>3)) {
                    
                // Same two-sided integer-division balance test as in buySignals: neither first
                // anchor may lie much closer to i than the other.
                if (((i-maxbar)>(i-minbar)/4) && ((i-minbar)>(i-maxbar)/4)) {

                    // The sell shape tests swap support and resistance, except for two cases.
                    // Double bottom is the same expression as in buySignals. Cup-handle keeps the
                    // buy's anchor order but compares lineMin with min and min with min2. The flag
                    // ratio (i-maxbar)/(i-minbar) must exceed 1.5.
                    if (nocst ||
                            // tringle shape
                            (triangle && (minbar2>maxbar)&&
                            ((lineMin-min)/(i-minbar)<(max-lineMax)/(i-maxbar)))||
                            // cup&handle shape
                            (cuphand && (minbar>maxbar) && (maxbar2>minbar) && (minbar2>maxbar2) && ((maxbar2-maxbar)>(i-maxbar2)*3)&&
                            (Math.abs(lineMin-min)/lineMin)<0.1 && (Math.abs(min-min2)/min2)<0.2)||
                            
                            //double bottom shape
                            (doublebot&&(minbar>maxbar)&&(maxbar2>minbar)
                            && (minbar2>maxbar2)&&
                            (Math.abs((max2-min)/(max2-min2)-1)<0.1))||
                        
                            //flag shape
                            (flag && (maxbar<minbar) && (maxbar2>minbar) && ((i-maxbar)/(double)(i-minbar) >1.5)  
                            && ((lineMin-min)/(max-lineMax)>2))
                            ) {
                        
                        // Records the sell and appends both lines in the same colours as for a
                        // buy; sells and lines are not cleared here.
                        sells.add(cd);
                        Line blueLine = new Line(maxbar,max,i,lineMax, Consts.BLUE);
                        lines.add(blueLine);
                        Line redLine = new Line(minbar,min,i,lineMin, Consts.RED);
                        lines.add(redLine);
                    }
                }
            }
            
        }
        return sells;
    }
    
    /**
     * Text shown by toString.
     */
    String displayName = "Trend Breaking";
    public String toString() {
        return displayName;
    }
    
    public String getDescription() {
        return "Trend Breaking";
    }
    
    
    /**
     * Sets how many recent bars the next scan covers; 0 restores the whole-series default.
     */
    public void setScanInteval(int val) {
        scanInt = val;
    }
    
    /**
     * Copies the scan settings but not term or scanInt, so the copy starts with scanInt 0. The
     * copy's Swing components are new and unconfigured.
     */
    public ScanPlugIn copy(){
        TrendBreak sp = new TrendBreak();
        sp.interval = this.interval;
        sp.upRange = this.upRange;
        sp.lowRange = this.lowRange;
        sp.min_Price = this.min_Price;
        sp.max_Price = this.max_Price;
        sp.min_volume = this.min_volume;
        sp.max_volume = this.max_volume;
        sp.risk = this.risk;
        sp.nocst = this.nocst;
        sp.cuphand = this.cuphand;
        sp.triangle = this.triangle;
        sp.doublebot = this.doublebot;
        sp.flag = this.flag;
        return sp;
    }
    /**
     * Swing components created once per instance; config lays them out, and the favorite and
     * update methods read or write their values.
     */
    javax.swing.JLabel termLabel = new javax.swing.JLabel();
    javax.swing.JSlider termSlider = new javax.swing.JSlider();
    javax.swing.JLabel shortTermLabel = new javax.swing.JLabel();
    javax.swing.JLabel longTermLabel = new javax.swing.JLabel();
    javax.swing.JLabel priceRangeLabel = new javax.swing.JLabel();
    javax.swing.JSeparator separator1 = new javax.swing.JSeparator();
    javax.swing.JLabel maxPriceLabel = new javax.swing.JLabel();
    javax.swing.JLabel minPriceLabel = new javax.swing.JLabel();
    javax.swing.JLabel volumeRangeLabel = new javax.swing.JLabel();
    javax.swing.JLabel minVolumeLabel = new javax.swing.JLabel();
    javax.swing.JLabel maxVolumeLabel = new javax.swing.JLabel();
    javax.swing.JLabel spareLabel1 = new javax.swing.JLabel();
    javax.swing.JLabel spareLabel2 = new javax.swing.JLabel();
    javax.swing.JLabel spareLabel3 = new javax.swing.JLabel();
    javax.swing.JLabel constraintsLabel = new javax.swing.JLabel();
    javax.swing.JLabel spareLabel4 = new javax.swing.JLabel();
    javax.swing.JLabel spareLabel5 = new javax.swing.JLabel();
    javax.swing.JTextField minPriceField = new javax.swing.JTextField();
    javax.swing.JTextField maxPriceField = new javax.swing.JTextField();
    javax.swing.JTextField minVolumeField = new javax.swing.JTextField();
    javax.swing.JTextField maxVolumeField = new javax.swing.JTextField();
    javax.swing.JSlider riskSlider = new javax.swing.JSlider();
    javax.swing.JCheckBox noConstraintsBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox cupHandleBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox triangleBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox doubleBottomBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox flagBox = new javax.swing.JCheckBox();
    javax.swing.JSeparator separator2 = new javax.swing.JSeparator();
    javax.swing.JSeparator separator3 = new javax.swing.JSeparator();
    javax.swing.JSeparator separator4 = new javax.swing.JSeparator();
    
    
    /**
     * Rebuilds the panel from scratch on every call. Each call creates new save and load buttons,
     * puts the term slider and the four text fields back to their defaults, and makes a new
     * FavoriteManager.
     */
    public void config(JPanel panel) {
        saveButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();
        // Removes whatever another plug-in left on the shared panel before laying out these
        // components at fixed pixel positions.
        panel.removeAll();
        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        panel.setBorder(new javax.swing.border.EtchedBorder());
        termLabel.setText("Trade Term Length :");
        panel.add(termLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));
        
        
        
        // A slider value of 25 gives 50-bar look-back windows once updateConfig runs.
        termSlider.setValue(25);
        panel.add(termSlider, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 10, 530, 20));
        shortTermLabel.setText("Short Term");
        panel.add(shortTermLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 30, -1, -1));
        longTermLabel.setText("Long Term");
        panel.add(longTermLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 30, -1, -1));
        panel.add(separator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 900, 10));
        priceRangeLabel.setText("Price Range :");
        
        panel.add(priceRangeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, -1));
        minPriceLabel.setText("More Than $");
        panel.add(minPriceLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 60, -1, 20));
        // Defaults set wide price and volume bounds so that, after updateConfig, the range filters
        // let nearly every bar through.
        minPriceField.setText("0");
        panel.add(minPriceField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 60, 40, 20));
        maxPriceLabel.setText("and Less Than $");
        panel.add(maxPriceLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 60, -1, -1));
        maxPriceField.setText("100000");
        panel.add(maxPriceField, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 60, 60, 20));
        volumeRangeLabel.setText("Volume Range :");
        panel.add(volumeRangeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));
        minVolumeLabel.setText("More Than ");
        panel.add(minVolumeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 90, -1, 20));
        minVolumeField.setText("0");
        panel.add(minVolumeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 90, 80, 20));
        maxVolumeLabel.setText("and Less Than ");
        panel.add(maxVolumeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 90, -1, -1));
        maxVolumeField.setText("1000000000");
        panel.add(maxVolumeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 90, 80, 20));
        constraintsLabel.setText("Constraints :");
        panel.add(constraintsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, -1, -1));
        // Starts with No Constraints selected. The listener below keeps the shape boxes disabled
        // while it stays selected.
        noConstraintsBox.setSelected(true);
        noConstraintsBox.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                noConstraintsBoxStateChanged(evt);
            }
        });
        
        noConstraintsBox.setText("No Constraints");
        panel.add(noConstraintsBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 150, -1, -1));
        cupHandleBox.setText("Cup-Handle Shape");
        // Disabled boxes still keep their selected state, and updateConfig reads that state
        // whether or not a box is enabled.
        cupHandleBox.setEnabled(false);
        panel.add(cupHandleBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 150, -1, -1));
        triangleBox.setText("Triangle Shape");
        triangleBox.setEnabled(false);
        panel.add(triangleBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 150, -1, -1));
        
        doubleBottomBox.setText("Double Bottom Shape");
        doubleBottomBox.setEnabled(false);
        panel.add(doubleBottomBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 150, -1, -1));
        flagBox.setText("Flag Shape");
        flagBox.setEnabled(false);
        panel.add(flagBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 150, -1, -1));
        
        panel.add(separator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 120, 900, 10));
        
        panel.add(separator3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 200, 900, 10));
        
        saveButton.setText("Save As Favorite");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveFavorite(evt);
            }
        });
        
        panel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 230, 160, 25));
        
        loadButton.setText("Load Favorite");
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadFavorite(evt);
            }
        });
        
        panel.add(loadButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 230, 160, 25));
        
        // The manager stores favorites in a file under the application codebase and receives this
        // plug-in as its last argument.
        fmanager = new FavoriteManager(null, false, Application.codebase+"/TrendBreakPlugIn.conf", this);
    }

    // the shape constraints can only be chosen while "No Constraints" is off
    private void noConstraintsBoxStateChanged(javax.swing.event.ChangeEvent evt) {
        // A ChangeListener can fire for any change in the button's state, not only for selection,
        // so this handler just makes the enabled state match the current selection each time.
        if (noConstraintsBox.isSelected()) {
            cupHandleBox.setEnabled(false);
            triangleBox.setEnabled(false);
            doubleBottomBox.setEnabled(false);
            flagBox.setEnabled(false);
            return;
        }
        cupHandleBox.setEnabled(true);
        triangleBox.setEnabled(true);
        doubleBottomBox.setEnabled(true);
        flagBox.setEnabled(true);
    }

    /**
     * Returns the lines to show on the plot, scanning for buy signals first
     * if no lines were generated yet.
     */

    public Vector generateLines() {
            // Runs a buy scan only while no lines exist. If the scan finds nothing, lines stays
            // empty and every later call scans again.
            if (lines.size() == 0) this.buySignals();
            return this.lines;
    }


    private  javax.swing.JButton saveButton;
    private  javax.swing.JButton loadButton;

    
    private void loadFavorite(java.awt.event.ActionEvent evt) {
        fmanager.show();
    }

    private void saveFavorite(java.awt.event.ActionEvent evt) {
        // Stores 11 values as strings in a fixed order: term, the four range fields, risk, then
        // the five check boxes as "1" or "0". loadFavoriteConfig reads them back by these same
        // indices.
        Vector v = new Vector();
        v.add(Integer.toString(termSlider.getValue()));
        v.add(minPriceField.getText());
        v.add(maxPriceField.getText());
        v.add(minVolumeField.getText());
        v.add(maxVolumeField.getText());
        v.add(Integer.toString(riskSlider.getValue()));
        v.add(noConstraintsBox.isSelected()?"1":"0");
        v.add(cupHandleBox.isSelected()?"1":"0");
        v.add(triangleBox.isSelected()?"1":"0");
        v.add(doubleBottomBox.isSelected()?"1":"0");
        v.add(flagBox.isSelected()?"1":"0");
        // confName and confDesc hold whatever loadFavoriteConfig last set.
        fmanager.saveConfig(confName, confDesc, v);
    }
    
    public void loadFavoriteConfig(FavoriteConfig favoriteConfig) {
        confName = favoriteConfig.name;
        confDesc = favoriteConfig.description;
        // The name and description are taken even when the code list is missing or not exactly 11
        // long; the controls change only for an 11-item list. A non-numeric slider entry makes
        // parseInt throw.
        if (favoriteConfig.code!=null&&favoriteConfig.code.size()==11) {
            termSlider.setValue(Integer.parseInt((String)favoriteConfig.code.get(0)));
            minPriceField.setText((String)favoriteConfig.code.get(1));
            maxPriceField.setText((String)favoriteConfig.code.get(2));
            minVolumeField.setText((String)favoriteConfig.code.get(3));
            maxVolumeField.setText((String)favoriteConfig.code.get(4));
            riskSlider.setValue(Integer.parseInt((String)favoriteConfig.code.get(5)));
            // Selecting or clearing this box fires its change listener, which enables or disables
            // the shape boxes set below.
            noConstraintsBox.setSelected(((String)favoriteConfig.code.get(6)).equals("1"));
            cupHandleBox.setSelected(((String)favoriteConfig.code.get(7)).equals("1"));
            triangleBox.setSelected(((String)favoriteConfig.code.get(8)).equals("1"));
            doubleBottomBox.setSelected(((String)favoriteConfig.code.get(9)).equals("1"));
            flagBox.setSelected(((String)favoriteConfig.code.get(10)).equals("1"));
        }
    }
    
    public void updateConfig() {
        // Both windows become twice the slider value, for example 25 becomes 50 bars. The default
        // slider range is 0 to 100, so each window can be 0 to 200 bars.
        upRange = 2*termSlider.getValue();
        lowRange = 2*termSlider.getValue();

        // parseDouble throws on text that is not a number. Fields assigned before the bad entry
        // keep their new values, and the ones after it keep their old values.
        min_Price = Double.parseDouble(minPriceField.getText()); 
        max_Price = Double.parseDouble(maxPriceField.getText());
        min_volume = Double.parseDouble(minVolumeField.getText());
        max_volume = Double.parseDouble(maxVolumeField.getText()); 
    
        risk = riskSlider.getValue();
        // The shape flags are copied even while their boxes are disabled; when nocst is true they
        // do not affect the result.
        nocst = noConstraintsBox.isSelected();
        cuphand = cupHandleBox.isSelected();
        triangle = triangleBox.isSelected();
        doublebot = doubleBottomBox.isSelected();
        flag = flagBox.isSelected();
    }

}
