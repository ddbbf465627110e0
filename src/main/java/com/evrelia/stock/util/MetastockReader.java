package com.evrelia.stock.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Finds the MetaStock folders (those holding a MASTER file) in a directory and its
 * sub-directories.
 */
public class MetastockReader {
	
	/**
	 * Symbol -> MetaStock for every security listed in a MASTER in dir or below it. dir itself
	 * keeps the string given, and a sub-folder's path starts with it, so Controller.getMetaSymbols
	 * can match them against the same string. A later folder's symbol replaces an earlier one's.
	 */
	public Hashtable getStockHash (String dir) throws IOException {
		Hashtable hash = new Hashtable();
		addFolder(dir, hash);
		return hash;
	}
	
	private void addFolder (String dir, Hashtable hash) throws IOException {
		File master = new File(dir, "MASTER");
		if (master.isFile()) {
			readMaster(dir, master, hash);
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				addFolder(dir + File.separator + files[i].getName(), hash);
			}
		}
	}
	
	/**
	 * MASTER holds 53-byte records: a header whose first two bytes count the securities, then one
	 * per security with its file number, record length, fields per record and symbol.
	 */
	private void readMaster (String dir, File master, Hashtable hash) throws IOException {
		byte[] b = Files.readAllBytes(master.toPath());
		int count = (b[0] & 0xff) | (b[1] & 0xff) << 8;
		for (int i = 1; i <= count; i++) {
			int pos = i * 53;
			MetaStock ms = new MetaStock();
			ms.dir = dir;
			ms.fileNum = b[pos] & 0xff;
			ms.recLen = b[pos + 3] & 0xff;
			ms.fields = b[pos + 4];
			ms.symbol = new String(b, pos + 36, 14).trim();
			hash.put(ms.symbol, ms);
		}
	}
}
