package com.evrelia.stock.plugins.hb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrelia.stock.util.Line;
import com.evrelia.stock.util.TradeDay;

import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class HorizontalBreakOutTest {
	/** A day whose low is low, high 2 above it and close 1 above it. */
	static void day (Vector data, double low) {
		TradeDay d = new TradeDay(new GregorianCalendar(2024, 0, 1 + data.size()), low + 1, low + 2, low, low + 1, 1000, data);
		d.setIndex(data.size());
		data.add(d);
	}

	@Test
	void aBreakDownLineStartsAtTheEarlierLowWhenTheTopIsJustBeforeTheSignal () {
		// Lows of 55, an earlier low of 50.5 at day 20, the low of 50 at day 45, a rise to the top
		// at day 57, then closes of 51 and 49.
		Vector data = new Vector();
		for (int i = 0; i < 58; i ++) {
			day(data, i == 20 ? 50.5 : i == 45 ? 50 : i > 45 ? 52 + i - 46 : 55);
		}
		day(data, 50);
		day(data, 48);
		HorizontalBreakOut hb = new HorizontalBreakOut();
		hb.max_Price = 1000;
		hb.max_volume = 1e9;
		hb.distance = 5;
		hb.setData(data);
		hb.setScanInteval(1);
		assertEquals(1, hb.sellSignals().size());
		Line line = (Line)hb.generateLines().get(0);
		assertEquals(20, line.startx);
		assertEquals(59, line.endx);
	}
}
