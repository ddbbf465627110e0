/*
 * Reports the current working directory, ".", as the code base.
 */
package com.evrelia.stock;

public class ASPSCodeLocator {
	public String getCodeBase() {
		return ".";
	}
}
