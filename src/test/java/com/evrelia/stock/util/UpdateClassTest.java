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
	
	/** Mode 3 on a file whose last row is the last closed weekday asks the server for nothing. */
	@Test
	void currentFileIsLeftAloneWithoutRequest () throws Exception {
		stubs.StandIns.start();
		Controller.connectionType = 1;
		LocalDate d = LocalDate.now().minusDays(1);
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.minusDays(1);
		}
		String row = d.getMonthValue() + "/" + d.getDayOfMonth() + "/" + d.getYear() + ",1,1,1,1,1,1\r\n";
		File f = new File(dir.toFile(), "ACME");
		Files.writeString(f.toPath(), row);
		StockFetcher.smartHash.clear();
		Vector symbols = new Vector();
		symbols.add("ACME");
		new UpdateClass(symbols, dir.toString(), 0, 3, 30, "", new Vector());
		assertEquals(row, Files.readString(f.toPath()));
		assertTrue(StockFetcher.smartHash.isEmpty());
	}
}
