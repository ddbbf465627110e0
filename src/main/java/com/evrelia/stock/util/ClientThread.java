package com.evrelia.stock.util;

import com.evrelia.stock.p2pchat.NetPacket;
import com.evrelia.stock.p2pchat.Network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * The connection from a chat room (Network) to one member the tracker named: it sends the first
 * message, hands each line that comes back to the room, and tells the room when the member is gone
 * or could not be reached.
 */
public class ClientThread extends Thread {
	Network network;
	String ip;
	int port;
	
	public ClientThread (Network network, String ip, int port) {
		this.network = network;
		this.ip = ip;
		this.port = port;
	}
	
	public void run () {
		Socket socket;
		try {
			socket = new Socket(ip, port);
		} catch (Exception ex) {
			ex.printStackTrace();
			network.removeDeadIp(ip);
			return;
		}
		network.sendInitMsg(socket);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				network.processInput(new NetPacket(socket, line));
			}
			socket.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		network.removeDeadSock(socket);
	}
}
