package com.evrelia.stock.util;

import com.evrelia.stock.p2pchat.Network;

public class ClientThread extends Thread {
	public ClientThread (Network network, String ip, int port) {
	}
}
