/*
 * Checks that TradeDay navigation over the shared Vector stops at the first and last day, and that
 * Line.interpolate follows the line through two points.
 */
package com.evrelia.stock.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class TradeDayTest {
	@Test
	void lastAndNextAreClampedAtBothEnds () {
		Vector data = new Vector();
		for (int i = 0; i < 4; i ++) {
			// The test reads the third and fourth arguments back as HIGH and LOW, so day 3 expects
			// 12+3 = 15 and 8-3 = 5.
			TradeDay td = new TradeDay(new GregorianCalendar(), 10, 12 + i, 8 - i, 11, 100, data);
			td.setIndex(i);
			data.add(td);
		}
		TradeDay first = (TradeDay)data.get(0);
		TradeDay last = (TradeDay)data.get(3);
		assertSame(first, first.last());
		assertSame(last, last.next());
		assertSame(data.get(2), first.next(2));
		// Nine steps from index 0 would pass index 3, so the last day is expected.
		assertSame(last, first.next(9));
		assertSame(data.get(1), last.last(2));
		assertSame(first, last.last(9));
		assertEquals(15, last.getVal(Consts.HIGH));
		assertEquals(5, last.getVal(Consts.LOW));
	}

	@Test
	void interpolateFollowsTheLineThroughBothPoints () {
		assertEquals(14, Line.interpolate(2, 10, 6, 18, 4), 1e-9);
		assertEquals(22, Line.interpolate(2, 10, 6, 18, 8), 1e-9);
		assertEquals(1 / 3.0, Line.interpolate(0, 0, 3, 1, 1), 1e-9);
		// The points come right to left, so the slope is -0.5 and 7 + (-0.5)(1-5) = 9.
		assertEquals(9, Line.interpolate(5, 7, 3, 8, 1), 1e-9);
	}
}
