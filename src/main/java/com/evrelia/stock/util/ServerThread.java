package com.evrelia.stock.util;

import com.evrelia.stock.p2pchat.NetPacket;
import com.evrelia.stock.p2pchat.PPSystem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * One peer that connected to the chat's ConnectionListener: each line it sends goes to the system,
 * and the system drops the socket once the peer is gone.
 */
public class ServerThread extends Thread {
	Socket socket;
	PPSystem system;
	
	public ServerThread (Socket socket, PPSystem system) {
		this.socket = socket;
		this.system = system;
	}
	
	public void run () {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				system.processServerInput(new NetPacket(socket, line));
			}
			socket.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		system.closeDeadSock(socket);
	}
}
