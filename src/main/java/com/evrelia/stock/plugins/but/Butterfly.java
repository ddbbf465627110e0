/*
 * Scans the price series in `data` for Gartley-style X-A-B-C-D swing patterns and reports the bar
 * that completes each one as a buy or sell signal, with letter labels and connecting lines for the
 * main chart. `buySignals` marks each bar as a swing high, a swing low or neither, optionally
 * trims that list to the latest swings, and then runs `checkSell` and `checkBuy`. Those two walk
 * the list with a small state machine and call `processStateC` at every step. `processStateC`
 * checks the leg ratios and appends to the inherited `buys`, `sells`, `texts` and `lines` vectors.
 * The config panel and the favourites file store the two slider values, and `updateConfig` copies
 * them into `stepRange` and `tolerance`.
 */
package com.evrelia.stock.plugins.but;

import com.evrelia.stock.plugins.ScanPlugIn;
import com.evrelia.stock.ui.Application;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.ui.FavoriteManager;
import com.evrelia.stock.util.ChartText;
import com.evrelia.stock.util.Consts;
import com.evrelia.stock.util.Line;
import com.evrelia.stock.util.TradeDay;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Gartley pattern scanner.
 *    <blockquote>
 *         <p> AB retracement of XA: .5, .618 or .786</p>
 *         <p> BC retracement of AB: .5, .618 or .786</p>
 *         <p> CD projection of BC: 1.27 or 1.618</p>
 *  </blockquote>
 */
public class Butterfly extends ScanPlugIn {
	/**
	 * Number of most recent bars left out when counting the swings to keep in `buySignals`; 0
	 * turns the trimming off.
	 */
	public int scanInt = 0;
	/**
	 * Swing window: a bar must hold the extreme over `stepRange - 1` neighbours on each side.
	 */
	public int stepRange = 10;
	/**
	 * Allowed absolute distance of each leg ratio from its target; `updateConfig` sets it to
	 * slider/100, so at most 0.30.
	 */
	public double tolerance = 0.1;
	/**
	 * One flag per CD target and direction, so that each target signals at most once for a given
	 * C; they are cleared when a new C is taken and checked together after each step of the walk.
	 */
	boolean sellFlag127 = false;
	boolean sellFlag1618 = false;
	boolean buyFlag127 = false;
	boolean buyFlag1618 = false;

	private JLabel ratioLabel;
	private JSeparator separator2;
	private JSlider toleranceSlider;
	private JLabel timeFrameLabel;
	private JLabel longTermLabel;
	private JLabel shortTermLabel;
	private JSlider timeFrameSlider;
	private JSeparator separator1;
	private JLabel lowLabel;
	private JLabel highLabel;
	private JButton saveButton;
	private JButton loadButton;

	/**
	 * Highs are tested before lows, so a bar that qualifies as both becomes a high pivot; bars
	 * that are neither still get an entry at their close and serve as D candidates.
	 */
	@Override
	public Vector buySignals() {
		Vector pivots = new Vector();
		// Starting at `stepRange` keeps `last(i)` for i below `stepRange` from reaching before the
		// first bar.
		for (int i = stepRange; i < data.size(); i++) {
			TradeDay day = (TradeDay) data.get(i);
			if (isLocalMax(day, stepRange)) {
				pivots.add(new Pivot(day.index, day.high,
						Pivot.TYPE_PIVOT_HIGH));
			} else if (isLocalMin(day, stepRange)) {
				pivots.add(new Pivot(day.index, day.low,
						Pivot.TYPE_PIVOT_LOW));
			} else {
				pivots.add(new Pivot(day.index, day.close,
						Pivot.TYPE_PIVOT_NONE));
			}
		}
		// Walks back from the newest entry, counting real swings older than `scanInt` bars; once
		// five are counted, every earlier entry is removed. The result keeps the tail of the list
		// from that fifth swing on, enough for X, A, B and C.
		int count = 0;
		if (scanInt != 0) {
			for (int i = pivots.size() - 1; i >= 0; i--) {
				if (count > 4) {
					pivots.remove(i);
					continue;
				}
				Pivot pivot = (Pivot) pivots.get(i);
				if (pivot.index < data.size() - 1 - scanInt
						&& pivot.kind != Pivot.TYPE_PIVOT_NONE) {
					count++;
				}
			}
		}
		// Both scans append to the shared signal, text and line vectors; only `buys` is returned,
		// and `sells` comes from `sellSignals`.
		checkSell(pivots);
		checkBuy(pivots);
		return buys;
	}

	/**
	 * State -1 waits for a low X, 0 for a higher A, 1 for a low B, 2 for a high C, and 3 keeps C
	 * while later bars are tried as D. A pivot that breaks the sequence resets to -1 without being
	 * reused as a new X.
	 */
	public void checkBuy(Vector pivots) {
		int state = -1;
		Pivot[] tops = new Pivot[5];
		for (int index = 0; index < pivots.size(); index++) {
			Pivot pivot = (Pivot) pivots.get(index);
			// Slot 4 always holds the current entry, swing or not, so `processStateC` can test it
			// as D.
			tops[4] = pivot;
			if (pivot.kind != Pivot.TYPE_PIVOT_NONE) {
				if (state == -1) {
					if (pivot.kind == Pivot.TYPE_PIVOT_LOW) {
						state++;
						tops[state] = pivot;
					} else { // Reset
						state = -1;
					}
				} else if (state == 0) {
					if (pivot.kind == Pivot.TYPE_PIVOT_HIGH
							&& pivot.price > tops[0].price) {
						state++;
						tops[state] = pivot;
					} else {
						state = -1;
					}
				} else if (state == 1) {
					// A low under X becomes the new X and the search goes back to finding A;
					// otherwise the low is B.
					if (pivot.kind == Pivot.TYPE_PIVOT_LOW) {
						if (pivot.price < tops[0].price) {
							tops[0] = pivot;
							state = 0;
						} else {
							state++;
							tops[state] = pivot;
						}
					} else {
						state = -1;
					}
				} else if (state == 2) {
					if (pivot.kind == Pivot.TYPE_PIVOT_HIGH
							&& pivot.price > tops[2].price) {
						// A high above A makes the old B the new X and this high the new A, so the
						// pattern can extend upward.
						if (pivot.price > tops[1].price) {
							tops[0] = tops[2];
							tops[1] = pivot;
							state = 1;
						} else {
							state++;
							tops[state] = pivot;
							buyFlag127 = false;
							buyFlag1618 = false;
						}
					} else {
						state = -1;
					}
				}
			}
			// Runs on every entry, including non-swing bars, so each bar after C gets tested as D.
			state = processStateC(state, tops, true);
			// Both CD targets have fired for this C, so the search starts over.
			if (buyFlag127 && buyFlag1618) {
				buyFlag127 = false;
				buyFlag1618 = false;
				state = -1;
			}

		}
	}

	/**
	 * Mirror of `checkBuy` with highs and lows swapped: X is a high, and D must lie at or above C.
	 */
	public void checkSell(Vector pivots) {
		int state = -1;
		Pivot[] tops = new Pivot[5];
		for (int index = 0; index < pivots.size(); index++) {
			Pivot pivot = (Pivot) pivots.get(index);
			tops[4] = pivot;
			if (pivot.kind != Pivot.TYPE_PIVOT_NONE) {
				if (state == -1) {
					if (pivot.kind == Pivot.TYPE_PIVOT_HIGH) {
						state++;
						tops[state] = pivot;
					} else { // Reset
						state = -1;
					}
				} else if (state == 0) {
					if (pivot.kind == Pivot.TYPE_PIVOT_LOW
							&& pivot.price < tops[0].price) {
						state++;
						tops[state] = pivot;
					} else {
						state = -1;
					}
				} else if (state == 1) {
					if (pivot.kind == Pivot.TYPE_PIVOT_HIGH) {
						if (pivot.price > tops[0].price) {
							tops[0] = pivot;
							state = 0;
						} else {
							state++;
							tops[state] = pivot;
						}
					} else {
						state = -1;
					}
				} else if (state == 2) {
					if (pivot.kind == Pivot.TYPE_PIVOT_LOW
							&& pivot.price < tops[2].price) {
						if (pivot.price < tops[1].price) {
							tops[0] = tops[2];
							tops[1] = pivot;
							state = 1;
						} else {
							state++;
							tops[state] = pivot;
							sellFlag127 = false;
							sellFlag1618 = false;
						}
					} else {
						state = -1;
					}
				}
			}
			state = processStateC(state, tops, false);
			if (sellFlag127 && sellFlag1618) {
				sellFlag127 = false;
				sellFlag1618 = false;
				state = -1;
			}

		}

	}

	/**
	 * Rebuilds the panel each time it is called and creates the favourites manager. Both sliders
	 * run from 0 to 30, starting at 10.
	 */
	public void config(JPanel panel) {
		timeFrameSlider = new JSlider();
		timeFrameLabel = new JLabel();
		shortTermLabel = new JLabel();
		longTermLabel = new JLabel();
		separator1 = new JSeparator();
		ratioLabel = new JLabel();
		toleranceSlider = new JSlider();
		highLabel = new JLabel();
		lowLabel = new JLabel();
		separator2 = new JSeparator();
		saveButton = new JButton();
		loadButton = new JButton();
		panel.removeAll();
		panel.setLayout(new AbsoluteLayout());
		panel.setBorder(new EtchedBorder());
		timeFrameSlider.setMaximum(30);
		timeFrameSlider.setValue(10);
		panel.add(timeFrameSlider, new AbsoluteConstraints(70, 60, 600, -1));
		timeFrameLabel.setText("Time Frame :");
		panel.add(timeFrameLabel, new AbsoluteConstraints(20, 20, -1, -1));
		shortTermLabel.setText("Short Term");
		panel.add(shortTermLabel, new AbsoluteConstraints(60, 90, -1, -1));
		longTermLabel.setText("Long Term");
		panel.add(longTermLabel, new AbsoluteConstraints(650, 90, -1, -1));
		panel.add(separator1, new AbsoluteConstraints(0, 130, 900, -1));
		ratioLabel.setText("Ratio Tolerance :");
		panel.add(ratioLabel, new AbsoluteConstraints(20, 150, -1, -1));
		toleranceSlider.setMaximum(30);
		toleranceSlider.setValue(10);
		panel.add(toleranceSlider, new AbsoluteConstraints(70, 190, 600, -1));
		highLabel.setText("High");
		panel.add(highLabel, new AbsoluteConstraints(650, 220, -1, -1));
		lowLabel.setText("Low");
		panel.add(lowLabel, new AbsoluteConstraints(60, 220, -1, -1));
		panel.add(separator2, new AbsoluteConstraints(0, 260, 900, -1));
		saveButton.setText("Save As Favorite");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveFavorite(evt);
			}
		});
		panel.add(saveButton, new AbsoluteConstraints(90, 280, 160, 25));
		loadButton.setText("Load Favorite");
		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				loadFavorite(evt);
			}
		});
		panel.add(loadButton, new AbsoluteConstraints(260, 280, 160, 25));
		fmanager = new FavoriteManager(null, false, Application.codebase
				+ "/GartleyPlugin.conf", this);
	}

	/**
	 * Copies only the scan settings; the signal flags and UI widgets are not carried over.
	 */
	public ScanPlugIn copy() {
		Butterfly b = new Butterfly();
		b.tolerance = tolerance;
		b.stepRange = stepRange;
		b.scanInt = scanInt;
		return b;
	}

	@Override
	public Vector generateLines() {
		return lines;
	}

	public String getDescription() {
		return "The Famous Gartley Pattern.";
	}

	@Override
	public Vector getTexts() {
		return texts;
	}

	/**
	 * Ties count as a maximum because the comparison is strict. A range of 0 or 1 skips the loop
	 * and returns true for every bar.
	 */
	public boolean isLocalMax(TradeDay day, int range) {
		for (int i = 1; i < range; i++) {
			if (day.high < day.next(i).high || day.high < day.last(i).high) {
				return false;
			}
		}
		return true;
	}

	public boolean isLocalMin(TradeDay day, int range) {
		for (int i = 1; i < range; i++) {
			if (day.low > day.next(i).low || day.low > day.last(i).low) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Handler for the loadfavoritebutton
	 */
	private void loadFavorite(java.awt.event.ActionEvent evt) {
		fmanager.show();
	}

	/**
	 * Expects exactly two strings, the time frame and then the tolerance, as `saveFavorite` writes
	 * them. The values only reach the sliders, so `updateConfig` must run before they take effect.
	 */
	public void loadFavoriteConfig(FavoriteConfig config) {
		confName = config.name;
		confDesc = config.description;

		if (config.code != null && config.code.size() == 2) {
			timeFrameSlider.setValue(Integer
					.parseInt((String) config.code.get(0)));
			toleranceSlider.setValue(Integer
					.parseInt((String) config.code.get(1)));
		}
	}

	/**
	 * Validates the pivot ratios for the current state, steps the state back
	 * when they fail, and records a signal with its chart marks once D
	 * completes the pattern.
	 */
	public int processStateC(int state, Pivot[] tops, boolean buy) {
		Pivot pivotX = tops[0];
		Pivot pivotA = tops[1];
		Pivot pivotB = tops[2];
		Pivot pivotC = tops[3];
		Pivot pivotD = tops[4];
		// AB/XA ratio test. If XA has zero height the ratio is infinite or NaN, every comparison
		// fails and the pattern is dropped. On failure B becomes the new X and the search looks
		// for A again.
		if (state == 2) {
			double abRatio = Math.abs(pivotA.price - pivotB.price)
					/ Math.abs(pivotX.price - pivotA.price);
			if (!(Math.abs(abRatio - .618) < tolerance)
					&& !(Math.abs(abRatio - .5) < tolerance)
					&& !(Math.abs(abRatio - .786) < tolerance)) {
				tops[0] = tops[2];
				state = 0;
			}
		}
		// BC/AB test against the same three targets. On failure B and C become the new X and A,
		// and the search looks for B again.
		if (state == 3) {
			double bcRatio = Math.abs(pivotC.price - pivotB.price)
					/ Math.abs(pivotA.price - pivotB.price);
			if (!((Math.abs(bcRatio - .618) < tolerance) || (Math.abs(bcRatio
					- .5) < tolerance))
					&& !(Math.abs(bcRatio - .786) < tolerance)) {
				tops[0] = tops[2];
				tops[1] = tops[3];
				state = 1;
			}
		}
		if (state == 3) {
			// D must fall no later than C plus the X-to-C distance. For example, X at bar 10 and C
			// at bar 40 allow D up to bar 70, capped at the last bar.
			int index = 2 * pivotC.index - pivotX.index;
			int lastDIndex = Math.min(index, data.size() - 1);
			if (pivotD.index > lastDIndex) {
				state = -1;
			}

			// For a buy, D may not rise above C; for a sell, it may not drop below C. Right after
			// C is set, D is C itself, which passes this check but gives a CD ratio of 0.
			if (buy) {
				if (pivotD.price > pivotC.price) {
					state = -1;
				}
			} else {
				if (pivotD.price < pivotC.price) {
					state = -1;
				}
			}
		}

		if (state == 3) {
			boolean newSignal = false;
			// For example, B=100, C=110 and D=97.3 give 12.7/10 = 1.27, which hits the 1.27
			// target. When the tolerance exceeds about 0.174, a ratio near 1.45 hits both targets
			// at once.
			double cdRatio = Math.abs(pivotD.price - pivotC.price)
					/ Math.abs(pivotB.price - pivotC.price);
			if (Math.abs(cdRatio - 1.27) < tolerance) {
				if (buy && !buyFlag127) {
					buyFlag127 = true;
					newSignal = true;
				} else if (!buy && !sellFlag127) {
					sellFlag127 = true;
					newSignal = true;
				}
			}
			if (Math.abs(cdRatio - 1.618) < tolerance) {
				if (buy && !buyFlag1618) {
					buyFlag1618 = true;
					newSignal = true;
				} else if (!buy && !sellFlag1618) {
					sellFlag1618 = true;
					newSignal = true;
				}
			}
			// The signal bar is looked up by the pivot index, which assumes the bar index matches
			// the position in `data`.
			TradeDay tradeDay = (TradeDay) data.get(pivotD.index);
			if (newSignal) {
				if (buy) {
					buys.add(tradeDay);
				} else {
					sells.add(tradeDay);
				}
				// Moves the A and C labels about 2% to one side of the price and the B and D
				// labels to the other, so each label sits just outside its swing point.
				double lShift = .98;
				double rShift = 1.02;
				if (buy) {
					lShift = 1.02;
					rShift = .98;
				}
				ChartText text_X = new ChartText("X", pivotX.index, pivotX.price,
						"MainChart", Color.RED, false);
				texts.add(text_X);
				ChartText text_A = new ChartText("A", pivotA.index, pivotA.price
						* lShift, "MainChart", Color.RED, false);
				texts.add(text_A);
				ChartText text_B = new ChartText("B", pivotB.index, pivotB.price
						* rShift, "MainChart", Color.RED, false);
				texts.add(text_B);
				ChartText text_C = new ChartText("C", pivotC.index, pivotC.price
						* lShift, "MainChart", Color.RED, false);
				texts.add(text_C);
				ChartText text_D = new ChartText("D", pivotD.index, pivotD.price
						* rShift, "MainChart", Color.RED, false);
				texts.add(text_D);
				Line line_XA = new Line(pivotX.index, pivotX.price,
						pivotA.index, pivotA.price, Consts.BLUE);
				lines.add(line_XA);
				Line line_AB = new Line(pivotA.index, pivotA.price,
						pivotB.index, pivotB.price, Consts.BLUE);
				lines.add(line_AB);
				Line line_BC = new Line(pivotB.index, pivotB.price,
						pivotC.index, pivotC.price, Consts.BLUE);
				lines.add(line_BC);
				Line line_CD = new Line(pivotC.index, pivotC.price,
						pivotD.index, pivotD.price, Consts.BLUE);
				lines.add(line_CD);
				Line line_XB = new Line(pivotX.index, pivotX.price,
						pivotB.index, pivotB.price, Consts.BLUE);
				lines.add(line_XB);
				Line line_BD = new Line(pivotB.index, pivotB.price,
						pivotD.index, pivotD.price, Consts.BLUE);
				lines.add(line_BD);
			}
		}
		return state;
	}

	public Vector sellSignals() {
		return sells;
	}

	/**
	 * Sets `scanInt`, the number of newest bars left out of the swing count when `buySignals`
	 * trims the pivot list.
	 */
	public void setScanInteval(int interval) {
		scanInt = interval;
	}

	public String toString() {
		return "Gartley-Butterfly";
	}

	public void updateConfig() {
		stepRange = timeFrameSlider.getValue();
		// For example, a slider value of 10 gives a tolerance of 0.10.
		tolerance = (double) toleranceSlider.getValue() / 100;
	}

	/**
	 * One entry per bar: `kind` is 1 for a swing high at the high price, 2 for a swing low at the
	 * low price, and 0 for neither, at the close price.
	 */
	class Pivot {
		static final int TYPE_PIVOT_HIGH = 1;
		static final int TYPE_PIVOT_LOW = 2;
		static final int TYPE_PIVOT_NONE = 0;
		int index;
		double price;
		int kind = 0;

		Pivot(int index, double price, int type) {
			this.index = index;
			this.price = price;
			kind = type;
		}
	}

	class States {
		static final int STATE_RESET = -1;
		static final int STATE_START = 0;
		static final int STATE_ONE = 1;
		static final int STATE_TWO = 2;
		static final int STATE_THREE = 3;
		static final int STATE_FOUR = 4;
	}

	/**
	 * Handler for the savefavoritebutton
	 */
	private void saveFavorite(java.awt.event.ActionEvent evt) {
		// Order matters: `loadFavoriteConfig` reads entry 0 as the time frame and entry 1 as the
		// tolerance.
		Vector codes = new Vector();
		codes.add(Integer.toString(timeFrameSlider.getValue()));
		codes.add(Integer.toString(toleranceSlider.getValue()));
		fmanager.saveConfig(confName, confDesc, codes);
	}
}
