/*
 * Scans daily price bars for closes that cross a recent horizontal high (buy) or low (sell) and
 * records a chart line for each signal. The thresholds come from Swing controls built by config
 * and are copied into public fields by updateConfig; buySignals and sellSignals read only those
 * fields, so updateConfig must run before a scan. Signals go into the inherited buys, sells and
 * lines collections, which nothing here clears. Favorite settings are saved and restored as a
 * seven-entry string list through the FavoriteManager that config creates.
 */
package com.evrelia.stock.plugins.hb;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.FavoriteManager;
import com.evrelia.stock.util.Consts;
import com.evrelia.stock.util.Line;
import com.evrelia.stock.util.TradeDay;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 *
 * <br>
 *
 * <b> Horizontal Break Out </b>
 *<br>
 *<br>
 * Application
 *<br>
 * Scans for stocks that horizontally breaks out resistance or support
 *<br>
 * that meets some criterias.
 *<br>
 */
public class HorizontalBreakOut extends ScanPlugIn {

	/**
	 * Lookback unit in bars: the high/low search spans 2*range bars, and scans start no earlier
	 * than bar index range.
	 */
	public int range = 40;
	public int term ;
	public double min_Price;
	public double max_Price;
	public double min_volume;
	public double max_volume;
	public int risk ;
	public int distance ;
	
	// number of most recent bars to scan; 0 means all bars
	public int scanInt = 0; 
	
	// config GUI
	JLabel termLengthLabel = new JLabel(); 
	JSlider rangeSlider = new JSlider();
	JLabel shortTermLabel = new JLabel();
	JLabel longTermLabel = new JLabel();
	JSeparator separator1 = new JSeparator();
	JLabel priceRangeLabel = new JLabel();
	JLabel lessThanPriceLabel = new JLabel();
	JLabel moreThanPriceLabel = new JLabel();
	JLabel volumeRangeLabel = new JLabel();
	JLabel moreThanVolumeLabel = new JLabel();
	JLabel lessThanVolumeLabel = new JLabel();
	JLabel unusedLabel12 = new JLabel();
	JLabel unusedLabel13 = new JLabel();
	JLabel unusedLabel14 = new JLabel();
	JLabel distanceLabel = new JLabel();
	JLabel shortDistanceLabel = new JLabel();
	JLabel longDistanceLabel = new JLabel();
	JTextField minPriceField = new JTextField();
	JTextField maxPriceField = new JTextField();
	JTextField minVolumeField = new JTextField();
	JTextField maxVolumeField = new JTextField();
	JSlider spareSlider = new JSlider();
	JSlider distanceSlider = new JSlider();
	JSeparator separator2 = new JSeparator();
	JSeparator separator3 = new JSeparator();
	JSeparator separator4 = new JSeparator();
	JButton spareButton1;
	JButton spareButton2;
	
	public HorizontalBreakOut() {
		
	}
	
	public String toString() {
		return "Horizontal Breakouts";
	}
	
	public Vector buySignals() {

		
		// Writes data.size() back into the field, so later scans keep that window even if the data
		// grows.
		if (scanInt==0)
			scanInt = data.size();
		
		// Starting at max(size-scanInt, range) keeps at least range earlier bars behind i; with
		// 200 bars and scanInt 30, i runs from 170 to 199.
		for (int i=Math.max(data.size()-scanInt,range); i<data.size(); i++) {
			
			TradeDay actPrice = (TradeDay)data.get(i);
			
			// price / volume range filter
			if ( actPrice.close < min_Price ||
					actPrice.close > max_Price ||
					actPrice.volume < min_volume ||
					actPrice.volume > max_volume )
				continue;
			
			// Looks back from the bar before i over 2*range bars, so today's bar never takes part
			// in its own reference high.
			int high_ix = highestBar(i-1, Consts.HIGH, 2*range);
			int prev_ix = lowestBar(i-1, Consts.LOW, i-1 - high_ix);
			TradeDay prev = (TradeDay)data.get(high_ix);
			int bar_ix = highestBar(prev.next().index, Consts.HIGH, 21);
			
			// Steps forward from one bar to the next until a search starting just after prev
			// returns prev's own index, leaving prev at the bar where that search settles.
			while (prev.index != bar_ix) {
				prev = (TradeDay)data.get(bar_ix);
				bar_ix = highestBar(prev.next().index, Consts.HIGH, 21);
			}
			
			TradeDay prev_low = (TradeDay)data.get(prev_ix);
			TradeDay secondPrev = prev;
			
			// distance condition from previous high
			if (  i-high_ix > distance) {
				// actPrice.close > prev.max high condition
				if (actPrice.close > prev.high && actPrice.last().close < prev.high) {
					// Walks left from the search result until it reaches a bar whose high exceeds
					// 98% of prev.high (49 when prev.high is 50) or bar index 0; that bar starts
					// the drawn line.
					bar_ix = lowestBar(prev.index, Consts.HIGH, 20);
					while (bar_ix > 0 && 
							(secondPrev = (TradeDay)data.get(bar_ix)).high <= prev.high * .98) 
						// note that .98 is a magic factor here
						bar_ix = bar_ix-1;
					buys.add(actPrice);
					
					// Integer division: with i=100, prev at 95 and secondPrev at 40, 60/5 = 12 >
					// 10, so the line falls back to starting at prev.
					if ((i-secondPrev.index)/(i - prev.index) > 10)
						secondPrev = prev;
					
					// Horizontal blue line at the breakout level, from secondPrev to the signal
					// bar.
					Line l = new Line( secondPrev.index, prev.high, i, prev.high, Consts.BLUE);
					lines.add(l);
					
					System.out.println("Line: " + secondPrev.index + "  " + 
							prev.high + "    " + i + "   " );
				
				}
			}
			
		}	
		
		return buys;
	}

	/**
	 * Rebuilds the whole panel with absolute pixel positions; fmanager exists only after this
	 * runs, so both buttons depend on it having completed.
	 */
	public void config(javax.swing.JPanel panel) {

		JButton saveButton = new JButton();
		JButton loadButton = new JButton();
		
		panel.removeAll();
		panel.setLayout(new AbsoluteLayout());
		
		/**
		 * Trade Term Length Configuration
		 */
		panel.setBorder( new EtchedBorder() );
		termLengthLabel.setText("Trade Term Length :");
		panel.add(termLengthLabel, new AbsoluteConstraints(10, 10, -1, -1));

		panel.add(rangeSlider, new AbsoluteConstraints(140, 10, 530, 20));

		shortTermLabel.setText("Short Term");
		panel.add(shortTermLabel, new AbsoluteConstraints(150, 30, -1, -1));

		longTermLabel.setText("Long Term");
		panel.add(longTermLabel, new AbsoluteConstraints(600, 30, -1, -1));
		
		panel.add(separator1, new AbsoluteConstraints(0, 50, 900, 10));
		
		/**
		 * Price Range Configuration 
		 */
		priceRangeLabel.setText("Price Range :");
		panel.add(priceRangeLabel, new AbsoluteConstraints(10, 60, -1, -1));

		moreThanPriceLabel.setText("More Than $");
		panel.add(moreThanPriceLabel, new AbsoluteConstraints(140, 60, -1, 20));
		minPriceField.setText("0");
		panel.add(minPriceField, new AbsoluteConstraints(220, 60, 40, 20));

		lessThanPriceLabel.setText("and Less Than $");
		panel.add(lessThanPriceLabel, new AbsoluteConstraints(270, 60, -1, -1));
		maxPriceField.setText("1000");
		panel.add(maxPriceField, new AbsoluteConstraints(380, 60, 40, 20));

		/**
		 * Volume Range Configuration 
		 */
		volumeRangeLabel.setText("Volume Range :");
		panel.add(volumeRangeLabel, new AbsoluteConstraints(10, 90, -1, -1));

		moreThanVolumeLabel.setText("More Than ");
		panel.add(moreThanVolumeLabel, new AbsoluteConstraints(140, 90, -1, 20));
		minVolumeField.setText("0");
		panel.add(minVolumeField, new AbsoluteConstraints(220, 90, 80, 20));

		lessThanVolumeLabel.setText("and Less Than ");
		panel.add(lessThanVolumeLabel, new AbsoluteConstraints(320, 90, -1, -1));
		maxVolumeField.setText("1000000000");
		panel.add(maxVolumeField, new AbsoluteConstraints(420, 90, 80, 20));
		
		panel.add(separator2, new AbsoluteConstraints(0, 120, 900, 10));

		/**
		 *	Distance from Previous high / low 
		 */
		distanceLabel.setText("Distance from previous high/low :");
		panel.add(distanceLabel, new AbsoluteConstraints(10, 130, -1, -1));

		panel.add(distanceSlider, new AbsoluteConstraints(140, 150, 530, 20));

		shortDistanceLabel.setText("Short");
		panel.add(shortDistanceLabel, new AbsoluteConstraints(150, 170, -1, -1));

		longDistanceLabel.setText("Long");
		panel.add(longDistanceLabel, new AbsoluteConstraints(630, 170, -1, -1));
				
		panel.add(separator3, new AbsoluteConstraints(0, 220, 900, 10));
		
		/**
		 *	Load / Save Favorites Config
		 */
		saveButton.setText("Save As Favorite");
		saveButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					saveFavorite(e);
				}
			}
		);
		panel.add(saveButton, new AbsoluteConstraints(90, 250, 160, 25));

		loadButton.setText("Load Favorite");
		loadButton.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					loadFavorite(e);
				}
			}
		);
		panel.add(loadButton, new AbsoluteConstraints(260, 250, 160, 25));

		
		// Favorites for this plug-in are kept in HorizontalPlugin.conf under the application
		// codebase.
		fmanager = new FavoriteManager(null, false, Application.codebase+"/HorizontalPlugin.conf", this);
	}
	
	private void saveFavorite(java.awt.event.ActionEvent e) {
		// Order matters: loadFavoriteConfig reads these seven entries back by position 0 to 6.
		Vector code = new Vector();
				
		code.add(Integer.toString(rangeSlider.getValue()));
		code.add(minPriceField.getText());
		code.add(maxPriceField.getText());
		code.add(minVolumeField.getText());
		code.add(maxVolumeField.getText());
		code.add(Integer.toString(spareSlider.getValue()));
		code.add(Integer.toString(distanceSlider.getValue()));
		
		fmanager.saveConfig(confName, confDesc, code);
	}
	
	private void loadFavorite(java.awt.event.ActionEvent e) {
		fmanager.show();
	}
	
	public void loadFavoriteConfig(FavoriteConfig config) {
		confName = config.name;
		confDesc = config.description;
		
		// entries are stored in the order written by saveFavorite
		if (config.code != null && config.code.size() == 7) {
			rangeSlider.setValue(Integer.parseInt((String)config.code.get(0)));
			minPriceField.setText((String)config.code.get(1));
			maxPriceField.setText((String)config.code.get(2));
			minVolumeField.setText((String)config.code.get(3));
			maxVolumeField.setText((String)config.code.get(4));
			spareSlider.setValue(Integer.parseInt((String)config.code.get(5)));
			distanceSlider.setValue(Integer.parseInt((String)config.code.get(6)));
		}
	}
	
	/**
	 * Only returns lines filled by buySignals and sellSignals, so it is empty until one of them
	 * has run.
	 */
	public Vector generateLines() {

		return lines;
	}

	public String getDescription() {

		return "Stocks that horizontally breaks out resistance or support.";
	}

	/**
	 * Copies the thresholds only; the copy starts with scanInt 0 and empty result collections of
	 * its own.
	 */
	public ScanPlugIn copy() {
		HorizontalBreakOut result = new HorizontalBreakOut();
		
		result.range = this.range;
		result.min_Price = this.min_Price;
		result.max_Price = this.max_Price;
		result.min_volume = this.min_volume;
		result.max_volume = this.max_volume;
		result.risk = this.risk;
		result.distance = this.distance;
	
		return result;
	}

	public Vector sellSignals() {

		if (scanInt == 0)
			scanInt = data.size();
		
		for (int i=Math.max(data.size()-scanInt,range); i<data.size(); i++) {
			
			TradeDay actPrice = (TradeDay)data.get(i);
			
			if ( actPrice.close < min_Price ||
					actPrice.close > max_Price ||
					actPrice.volume < min_volume ||
					actPrice.volume > max_volume )
				continue;
			// Mirror of the buy scan: the reference is the low over 2*range bars before i.
			int low_ix = lowestBar(i-1, Consts.LOW, 2*range);
			int prev_ix = highestBar(i-1, Consts.HIGH, i-1 - low_ix);
			
			TradeDay prev = (TradeDay)data.get(low_ix);
			TradeDay secondPrev;
			
			// Moves prev from bar to bar until a low search starting just after it returns prev
			// itself.
			int bar_ix = lowestBar(prev.next().index, Consts.LOW, 21);
			while (prev.index != bar_ix) {
				prev = (TradeDay)data.get(bar_ix);
				bar_ix = lowestBar(prev.next().index, Consts.LOW, 21);
			}
			
			
			TradeDay prev_high = (TradeDay)data.get(prev_ix);
			secondPrev = prev;
		
			// distance condition from previous low
			if (  i-low_ix > distance) {
				// close breaks below the previous low
				if (actPrice.close < prev.low && actPrice.last().close > prev.low) {
					bar_ix = highestBar(prev.index, Consts.LOW, 20);
					// Walks left until a bar's low is below 102% of prev.low (20.4 when prev.low
					// is 20) or bar index 0 is reached.
					while (bar_ix > 0 && 
							(secondPrev = (TradeDay)data.get(bar_ix)).low >= prev.low * (1.02) ) 
						// note that 1.02 is a magic factor here
						bar_ix = bar_ix-1;
					
					sells.add(actPrice);
					
					// Same integer-ratio fallback as the buy side: a start point more than ten
					// times farther back than prev is replaced by prev.
					if ((i-secondPrev.index)/(i - prev.index) > 10)
						secondPrev = prev;
					
					// line start from the lowest low to selected 
					Line l = new Line( secondPrev.index, prev.low, i, prev.low, Consts.RED);
					lines.add(l);
				}		
			}

		}
		return sells;
	}
	
	/**
	 * 0 selects every bar; buySignals or sellSignals then replaces it with data.size().
	 */
	public void setScanInteval(int scanInt) {
		this.scanInt = scanInt;
	}
	
	/**
	 * Double.parseDouble throws NumberFormatException on non-numeric text, leaving fields parsed
	 * before it updated and the rest unchanged.
	 */
	public void updateConfig() {
		range = rangeSlider.getValue();
		min_Price = Double.parseDouble(minPriceField.getText());
		max_Price = Double.parseDouble(maxPriceField.getText());
		min_volume = Double.parseDouble(minVolumeField.getText());
		max_volume = Double.parseDouble(maxVolumeField.getText());
		// slider percentage of the 2*range lookback window
		distance = (int) (distanceSlider.getValue() / 100.0 * range * 2.0);
	}
}
