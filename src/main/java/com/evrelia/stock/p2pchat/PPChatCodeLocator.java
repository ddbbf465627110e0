/*
 * Finds the classpath directory that holds this class's .class file by checking each classpath
 * entry in order. It returns null when no entry contains the file, for example when the class is
 * loaded from an archive.
 */
package com.evrelia.stock.p2pchat;

import java.io.File;
import java.util.StringTokenizer;

public class PPChatCodeLocator {
	public String getCodeBase() {
		String codebase = null;
		final String classname = getClass().getName();
		final String classfilename = classname.replace('.',
				File.separatorChar) + ".class";
		final String classpath = System.getProperty("java.class.path");
		final StringTokenizer st = new StringTokenizer(classpath, System
				.getProperty("path.separator"));
		while (st.hasMoreElements()) {
			final String path = (String) st.nextElement();
			final String fileName = path + File.separatorChar
					+ classfilename;
			final File file = new File(fileName);
			if (file.exists()) {
				// Keeps the trailing separator: for the entry /app/classes, this gives
				// /app/classes/com/evrelia/stock/p2pchat/.
				codebase = fileName.substring(0, 1 + fileName.lastIndexOf(File.separatorChar));
				break;
			}
		}
		return codebase;
	}
}
