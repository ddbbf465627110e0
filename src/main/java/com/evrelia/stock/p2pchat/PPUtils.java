/*
 * Wraps HTTP GET calls to the seed server, returning each response line as a Vector entry. It also
 * holds the firewall test and shortcuts to MyEncoder.
 */
package com.evrelia.stock.p2pchat;

import com.evrelia.stock.util.MyEncoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

public class PPUtils {
	/**
	 * Opens a TCP socket to a public web host on port 80 only to learn which local address
	 * outbound traffic uses. It then fetches the URL, whose first line should be the caller's
	 * address as the server saw it. Equal addresses mean nothing translated the address on the
	 * way, so firewall becomes false; any failure leaves it true.
	 */
	public static boolean checkFireWall(String seed) {
		boolean firewall = true;
		HttpURLConnection conn = null;
		try (Socket sock = new Socket("www.google.com", 80)) {
			URL url = new URL(seed);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));

			String newLine;
			if ((newLine = br.readLine()) != null) {
				System.out.println(newLine);
				System.out.println(sock.getLocalAddress().getHostAddress());
				if (newLine.equals(sock.getLocalAddress().getHostAddress())) {
					firewall = false;
				}
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
		}
		return firewall;
	}

	public static String decode(String str) {
		return MyEncoder.decode(str);
	}

	public static String encode(String str) {
		return MyEncoder.encode(str);
	}

	/**
	 * Errors are printed, not thrown: the caller gets the lines read before the failure, possibly
	 * none.
	 */
	public static Vector query(String seed) {
		System.out.println(seed);
		Vector data = new Vector();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(seed);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			String newLine;
			while ((newLine = br.readLine()) != null) {
				data.add(newLine);
			}
			br.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}
}
