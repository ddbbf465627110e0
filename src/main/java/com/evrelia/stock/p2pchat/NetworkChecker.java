/*
 * Waits 10 seconds after join, then calls checkPoll every 20 seconds until close clears running.
 * running is checked again after each sleep, so a network closed during the sleep is not polled.
 */
package com.evrelia.stock.p2pchat;

class NetworkChecker extends Thread {
	Network network;
	public boolean running;

	public NetworkChecker(Network network) {
		this.network = network;
		this.running = true;
	}

	public void run() {
		try {
			sleep(10 * 1000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		while (running) {
			try {
				sleep(20 * 1000);
				if (running) {
					network.checkPoll();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
