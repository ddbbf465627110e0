package com.evrelia.stock.util;

import static org.junit.jupiter.api.Assertions.*;

import com.evrelia.stock.ui.Controller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateClassTest {
	@TempDir
	Path dir;
	
	/** The day daysBack days ago, or the weekday before it, as M/D/YYYY. */
	static String weekday (int daysBack) {
		LocalDate d = LocalDate.now().minusDays(daysBack);
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.minusDays(1);
		}
		return d.getMonthValue() + "/" + d.getDayOfMonth() + "/" + d.getYear();
	}
	
	/** Starts the stand-ins and writes the file of ACME with the row. */
	File acme (String row) throws Exception {
		stubs.StandIns.start();
		Controller.connectionType = 1;
		File f = new File(dir.toFile(), "ACME");
		Files.writeString(f.toPath(), row);
		StockFetcher.smartHash.clear();
		return f;
	}
	
	/** Mode 3 on a file whose last row is the last closed weekday asks the server for nothing. */
	@Test
	void currentFileIsLeftAloneWithoutRequest () throws Exception {
		String row = weekday(1) + ",1,1,1,1,1,1\r\n";
		File f = acme(row);
		Vector symbols = new Vector();
		symbols.add("ACME");
		new UpdateClass(symbols, dir.toString(), 0, 3, 30, "", new Vector());
		assertEquals(row, Files.readString(f.toPath()));
		assertTrue(StockFetcher.smartHash.isEmpty());
	}

	/**
	 * An update that fails after reading the file downloads the whole period again, not only the
	 * days after the file's last row.
	 */
	@Test
	void failedUpdateDownloadsTheWholePeriodAgain () throws Exception {
		String date = weekday(20) + ",";
		File f = acme(date + "1,1,1,1,1,1\r\n");
		// a suffix date that does not parse
		new StockFetcher(dir.toString(), "ACME", 30, new Vector(), "x");
		assertTrue(Files.readAllLines(f.toPath()).stream().anyMatch(line -> line.startsWith(date)));
	}
}
