package com.evrelia.stock.ui;

import java.util.Vector;

/**
 * Downloads prices (long form) or key statistics (short form) for the given symbols, spread over
 * a few UpdateThreads, and tells the user when all of them are done.
 */
class DataUpdater extends Thread {
	static final int THREADS = 3;
	
	Vector threads = new Vector();
	
	public DataUpdater (Vector symbols, String folder, int source, int mode, int days, String suffix) {
		Vector[] parts = split(symbols);
		for (int i = 0; i < parts.length; i ++) {
			threads.add(new UpdateThread(parts[i], folder, source, mode, days, suffix));
		}
	}
	
	public DataUpdater (Vector symbols, String folder, int period) {
		Vector[] parts = split(symbols);
		for (int i = 0; i < parts.length; i ++) {
			threads.add(new UpdateThread(parts[i], folder, period));
		}
	}
	
	/**
	 * Deals the symbols out in turn to THREADS lists: A B C D E gives A D, B E and C.
	 */
	static Vector[] split (Vector symbols) {
		Vector[] parts = new Vector[THREADS];
		for (int i = 0; i < THREADS; i ++) {
			parts[i] = new Vector();
		}
		for (int i = 0; i < symbols.size(); i ++) {
			parts[i % THREADS].add(symbols.get(i));
		}
		return parts;
	}
	
	public void run () {
		for (int i = 0; i < threads.size(); i ++) {
			((UpdateThread)threads.get(i)).start();
		}
		for (int i = 0; i < threads.size(); i ++) {
			try {
				((UpdateThread)threads.get(i)).join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// Not modal, so this thread ends while the message stays open.
		OkDialog.display("Data update is finished.", false);
	}
	
	/**
	 * Stops every UpdateThread before its next symbol.
	 */
	public void clean () {
		for (int i = 0; i < threads.size(); i ++) {
			((UpdateThread)threads.get(i)).clean();
		}
	}
}
