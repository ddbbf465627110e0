package com.evrelia.stock.ui;

import java.util.Vector;

class DataUpdater extends Thread {
	public DataUpdater (Vector symbols, String folder, int source, int usep, int intervalNum, String para) {
	}
	
	public DataUpdater (Vector symbols, String folder, int period) {
	}
	
	public void clean () {
	}
}
