/*
 * Pairs an open socket with the user id the remote side sent as FROM.
 */
package com.evrelia.stock.p2pchat;

import java.net.Socket;

public class Peer {
	public Socket sock;
	public String name;

	public Peer(Socket sock, String name) {
		this.sock = sock;
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
