package com.evrelia.stock.util;

import com.evrelia.stock.p2pchat.PPSystem;

import java.net.Socket;

public class ServerThread extends Thread {
	public ServerThread (Socket socket, PPSystem system) {
	}
}
