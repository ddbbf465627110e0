package com.evrelia.stock.util;

import java.util.Vector;

public class UpdateClass {
	public UpdateClass (Vector symbols, String folder, int days, Vector tags) {
	}
	
	public UpdateClass (Vector symbols, String folder, int source, int mode, int days, String suffix, Vector tags) {
	}
}
