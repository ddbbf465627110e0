package com.evrelia.stock.p2pchat;

import java.io.File;
import java.util.StringTokenizer;

public class PPChatCodeLocator {
	public String getCodeBase() {
		String codebase = null;
		final String classname = new String(getClass().getName());
		final String classfilename = new String(classname.replace('.',
				File.separatorChar) + ".class");
		final String classpath = System.getProperty("java.class.path");
		final StringTokenizer st = new StringTokenizer(classpath, System
				.getProperty("path.separator"));
		while (st.hasMoreElements()) {
			final String path = (String) st.nextElement();
			final String fileName = new String(path + File.separatorChar
					+ classfilename);
			final File file = new File(fileName);
			if (file.exists()) {
				codebase = new String(fileName);
				codebase = codebase.substring(0, 1 + codebase.lastIndexOf(File.separatorChar));
				break;
			}
		}
		return codebase;
	}
}
