/*
 * Pairs a received line with the socket it arrived on, so replies go back over the same link.
 */
package com.evrelia.stock.p2pchat;

import java.net.Socket;

public class NetPacket {
	String data;
	Socket socket;

	public NetPacket(Socket socket, String data) {
		this.socket = socket;
		this.data = data;
	}
}
