/*
 * Checks that a Message encoded into one line and parsed back keeps every field, even when the
 * fields hold angle brackets, ampersands, spaces, percent and plus signs.
 */
package com.evrelia.stock.p2pchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class MessageTest {
	@Test
	void encodedMessageParsesBackWithMarkupInItsFields () {
		Message m = new Message("ann <b>", null, "MSG", "PROG", "buy <TO> & sell <ARGTWO> 100%+", "room 1&2");
		String line = m.encode();
		assertTrue(line.indexOf(' ') == -1 && line.indexOf('&') == -1);
		// No space or '&' may survive, and exactly six '<' remain although FROM and ARGTWO hold
		// three of their own, so field text reaches the line encoded.
		assertEquals(6, line.split("<").length - 1);
		Message p = new Message(line);
		assertEquals("ann <b>", p.FROM);
		// The TO given as null comes back as an empty string.
		assertEquals("", p.TO);
		assertEquals("MSG", p.COMM);
		assertEquals("PROG", p.ARGONE);
		assertEquals("buy <TO> & sell <ARGTWO> 100%+", p.ARGTWO);
		assertEquals("room 1&2", p.NETID);
	}
}
