/*
 * Accepts inbound TCP links on PPSystem.port and hands each accepted socket, together with the
 * system, to a new ServerThread. If the port cannot be bound, the error is printed and the thread
 * ends.
 */
package com.evrelia.stock.p2pchat;

import com.evrelia.stock.util.ServerThread;

import java.net.ServerSocket;

class ConnectionListener extends Thread {
	public boolean listening = true;
	ServerSocket serverSocket = null;
	PPSystem system;

	public ConnectionListener(PPSystem system) {
		this.system = system;
	}

	public void run() {
		try {
			serverSocket = new ServerSocket(PPSystem.port);
			// listening is only checked again after accept returns, so clearing it does not stop a
			// thread that is waiting for a connection.
			while (listening) {
				new ServerThread(serverSocket.accept(), system).start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
