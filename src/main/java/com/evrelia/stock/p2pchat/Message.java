/*
 * Message holds one wire message of six text fields and converts it to and from a tagged line. In
 * that line each field follows its tag in a fixed order: COMM, NETID, FROM, TO, ARGONE, ARGTWO.
 * Values pass through MyEncoder in both directions.
 */
package com.evrelia.stock.p2pchat;

import com.evrelia.stock.util.MyEncoder;

public class Message {
	public String FROM;
	public String TO;
	public String COMM;
	public String ARGONE;
	public String ARGTWO;
	public String NETID;

	public Message(String message) {
		int mode = -100;
		FROM = "";
		TO = "";
		ARGONE = "";
		ARGTWO = "";
		COMM = "";
		NETID = "";
		// The loop scans one character at a time, and each tag switches which field receives the
		// characters after it; text before the first tag is dropped. The tag tests run in encode's
		// order, so empty fields in a row are passed over in one step: in "<ARGONE><ARGTWO>x",
		// ARGONE stays empty and ARGTWO gets "x".
		for (int i = 0; i < message.length(); i++) {
			if (message.substring(i).startsWith("<COMM>")) {
				mode = -1;
				i += 6;
			}
			if (message.substring(i).startsWith("<NETID>")) {
				mode = 0;
				i += 7;
			}
			if (message.substring(i).startsWith("<FROM>")) {
				mode = 1;
				i += 6;
			}
			if (message.substring(i).startsWith("<TO>")) {
				mode = 2;
				i += 4;
			}
			if (message.substring(i).startsWith("<ARGONE>")) {
				mode = 3;
				i += 8;
			}
			if (message.substring(i).startsWith("<ARGTWO>")) {
				mode = 4;
				i += 8;
			}
			// A tag at the very end, as with an empty ARGTWO, leaves i equal to the length, so the
			// loop stops before charAt would throw.
			if (i >= message.length()) {
				break;
			}
			if (mode == -1) {
				COMM += message.charAt(i);
			} else if (mode == 0) {
				NETID += message.charAt(i);
			} else if (mode == 1) {
				FROM += message.charAt(i);
			} else if (mode == 2) {
				TO += message.charAt(i);
			} else if (mode == 3) {
				ARGONE += message.charAt(i);
			} else if (mode == 4) {
				ARGTWO += message.charAt(i);
			}
		}
		// Each field is trimmed before decoding, so leading and trailing whitespace is lost.
		COMM = MyEncoder.decode(COMM.trim());
		FROM = MyEncoder.decode(FROM.trim());
		TO = MyEncoder.decode(TO.trim());
		ARGONE = MyEncoder.decode(ARGONE.trim());
		ARGTWO = MyEncoder.decode(ARGTWO.trim());
		NETID = MyEncoder.decode(NETID.trim());
	}

	/**
	 * Only TO is replaced when null; the other arguments are stored as given.
	 */
	public Message(String from, String to, String command, String argOne,
			String argTwo, String netID) {
		FROM = from;
		TO = to;
		if (TO == null) {
			TO = "";
		}
		ARGONE = argOne;
		ARGTWO = argTwo;
		COMM = command;
		NETID = netID;
	}

	public String encode() {
		return "<COMM>" + MyEncoder.encode(COMM) + "<NETID>"
				+ MyEncoder.encode(NETID) + "<FROM>" + MyEncoder.encode(FROM)
				+ "<TO>" + MyEncoder.encode(TO) + "<ARGONE>"
				+ MyEncoder.encode(ARGONE) + "<ARGTWO>"
				+ MyEncoder.encode(ARGTWO);
	}
}
