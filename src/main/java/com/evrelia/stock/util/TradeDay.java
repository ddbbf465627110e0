package com.evrelia.stock.util;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One row of a price history. data is the series the day belongs to, so last and next can walk
 * it; both are clamped to the first and last day.
 */
public class TradeDay {
	public GregorianCalendar date;
	public double open;
	public double high;
	public double low;
	public double close;
	public double volume;
	public int index;
	public Hashtable TAHash;
	Vector data;
	
	public TradeDay (GregorianCalendar date, double open, double high, double low,
			double close, double volume, Vector data) {
		this.date = date;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
		this.data = data;
		TAHash = new Hashtable();
	}
	
	public double getVal (int field) {
		if (field == Consts.HIGH) {
			return high;
		}
		return low;
	}
	
	public TradeDay last () {
		return last(1);
	}
	
	public TradeDay last (int n) {
		return (TradeDay)data.get(Math.max(index - n, 0));
	}
	
	public TradeDay next () {
		return next(1);
	}
	
	public TradeDay next (int n) {
		return (TradeDay)data.get(Math.min(index + n, data.size() - 1));
	}
	
	public void setIndex (int index) {
		this.index = index;
	}
}
