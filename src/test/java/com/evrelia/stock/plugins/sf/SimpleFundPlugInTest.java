/*
 * Checks that a SimpleFundPlugIn favorite whose condition value is empty loads as one table row
 * with an empty value column, and that analysing ABC with it labels the chart with the value from
 * ABC.stat in dark red.
 */
package com.evrelia.stock.plugins.sf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evrelia.stock.plugins.ta.TAPlugInTest;
import com.evrelia.stock.ui.ChartGraphics;
import com.evrelia.stock.ui.Controller;
import com.evrelia.stock.ui.FavoriteConfig;
import com.evrelia.stock.util.ChartText;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SimpleFundPlugInTest {
	@TempDir
	File dir;

	@Test
	void aFavoriteWithAnEmptyValueLoadsAndItsChartShowsTheConditionFailing () throws Exception {
		Controller controller = TAPlugInTest.start(dir);
		Files.writeString(new File(dir, "ABC.stat").toPath(), "Market Cap<>3.2B\n");

		SimpleFundPlugIn plg = new SimpleFundPlugIn();
		plg.config(new JPanel());
		Vector code = new Vector();
		// Split on '<>', this gives Market Cap, '>' and an empty last field, which column 2 then
		// shows.
		code.add("Market Cap<>><>");
		plg.loadFavoriteConfig(new FavoriteConfig("empty", "", code));
		assertEquals(1, plg.tableModel.getRowCount());
		assertEquals("", plg.tableModel.getValueAt(0, 2));

		BufferedImage img = new BufferedImage(635, 420, BufferedImage.TYPE_INT_RGB);
		controller.analyze("ABC", plg, new ChartGraphics(img.getGraphics(), 635, 420));
		// Entry 1 of texts is the value label: the 3.2B read from the .stat file is shown as 3.2
		// Billion.
		ChartText value = (ChartText)controller.curStock.texts.get(1);
		assertEquals("3.2 Billion", value.text);
		assertEquals(Color.red.darker(), value.color);
	}
}
