/*
 * Tests the Speed Limits plug-in as the viewer runs it. Each test writes a map to a temporary file
 * and opens it through RDFViewer, which calls init1 and then init2 on each plug-in. It then finds
 * Swing controls in the plug-in panel by type and text and clicks them or edits the table. Finally
 * it renders the workflow element at 275 into an MDContext whose renderSign only records a line of
 * text per sign. Icons are named by comparing the Image with the plug-in's own icon maps by
 * reference.
 */
package com.velvorix.speedlimits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvorix.RDF_Viewer.RDFViewer;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.RDFMap;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderAttribute;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in as the viewer runs it: the stand-in viewer's start reads a map, calls init1 and
 * init2, and the renderer draws into a context that records each sign.
 */
public class SpeedLimitsPluginTest {

	// FC1 holds the drawing cases, one link a row of latitude; FC2 to FC5 one link each at -fc.
	private static final String MAP = "RDFPL_ROAD_GEOM_FC1,1,0,0,2,0\nRDFPL_SPEED_LIMIT_FC1,1,60,60\n"
			+ "RDFPL_ROAD_GEOM_FC1,2,0,1,2,1\nRDFPL_SPEED_LIMIT_FC1,2,50,70\n"
			+ "RDFPL_ROAD_GEOM_FC1,3,0,2,2,2\nRDFPL_SPEED_LIMIT_FC1,3,0,40\n"
			+ "RDFPL_ROAD_GEOM_FC1,4,0,3,2,3\nRDFPL_SPEED_LIMIT_FC1,4,80,500\n"
			+ "RDFPL_ROAD_GEOM_FC1,5,0,4,2,4\nRDFPL_SPEED_LIMIT_FC1,5,0,500\n"
			+ "RDFPL_ROAD_GEOM_FC1,6,0,5,2,5\nRDFPL_SPEED_LIMIT_FC1,6,55,65\n"
			+ "RDFPL_ROAD_GEOM_FC1,7,0,6,2,6\n"
			+ "RDFPL_ROAD_GEOM_FC2,1,0,-2,2,-2\nRDFPL_SPEED_LIMIT_FC2,1,20,20\n"
			+ "RDFPL_ROAD_GEOM_FC3,1,0,-3,2,-3\nRDFPL_SPEED_LIMIT_FC3,1,30,30\n"
			+ "RDFPL_ROAD_GEOM_FC4,1,0,-4,2,-4\nRDFPL_SPEED_LIMIT_FC4,1,40,40\n"
			+ "RDFPL_ROAD_GEOM_FC5,1,0,-5,2,-5\nRDFPL_SPEED_LIMIT_FC5,1,50,50\n";

	/**
	 * JUnit deletes the folder and its map files after each test, so every test writes its own
	 * map.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each open call replaces both fields, so they always refer to the most recently opened
	 * viewer.
	 */
	private RDFViewerComponent viewer;
	private SpeedLimitsPluginGUI gui;

	private File write(String map) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), map.getBytes());
		return file;
	}

	private void open(String map) throws Exception {
		viewer = RDFViewer.open(write(map));
		gui = (SpeedLimitsPluginGUI) viewer.getPluginByName("Speed Limits");
	}

	/**
	 * Opens MAP as the start does, after a change to its list of layers.
	 */
	private void open(Consumer<List<LayerTileLoader>> change) throws Exception {
		// The map is read first and its layer list changed before the plug-ins start, so init2
		// sees the changed layers.
		RDFMap map = RDFViewer.readMap(write(MAP));
		change.accept(map.layers.all);
		viewer = RDFViewer.open(map);
		gui = (SpeedLimitsPluginGUI) viewer.getPluginByName("Speed Limits");
	}

	private static Component find(Container parent, Predicate<Component> match) {
		for (Component c : parent.getComponents()) {
			if (match.test(c))
				return c;
			// Searches depth first: a component's children are searched before its later siblings,
			// and the first match wins.
			Component found = c instanceof Container ? find((Container) c, match) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private AbstractButton button(String text) {
		// The text must match exactly. If no button matches, the method returns null and the
		// caller's doClick or isEnabled throws NullPointerException.
		return (AbstractButton) find(gui, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	private JTable table() {
		// Returns the first JTable in the panel, which the tests take to be the FC table.
		return (JTable) find(gui, c -> c instanceof JTable);
	}

	/**
	 * Renders through the map's workflow element at 275, with the view around every link at the
	 * given meters per pixel, and lists each sign as "lon,lat,side,icon".
	 */
	private List<String> render(double meterPerPixel) throws Exception {
		final List<String> signs = new ArrayList<String>();
		// This covers every link in MAP: longitudes -1 to 3 around 0..2, and latitudes -6 to 7
		// around -5..6.
		WgsRectangle view = new WgsRectangle(-1, 3, -6, 7);
		// The view spans 13 degrees of latitude, so this height makes getScaleYMeterPerPixel give
		// back the requested scale. For example, 60 gives round(1447160 / 60) = 24119 pixels, and
		// 1447160 / 24119 ≈ 60.0.
		int height = (int) Math.round(13 * 111320 / meterPerPixel);
		// The Graphics2D is null, but this override of renderSign never touches it, so signs are
		// recorded rather than drawn.
		viewer.getMapComponent().workflow.get(275).render(new MDContext(null, view, 100, height, null) {
			public void renderSign(double x, double y, int side, Image image) {
				// Locale.ROOT keeps the decimal point a dot, so the expected strings match
				// whatever the default locale is.
				signs.add(String.format(Locale.ROOT, "%.1f,%.1f,%d,%s", x, y, side, icon(image)));
			}
		});
		return signs;
	}

	private String icon(Image image) {
		// The unknown image is checked before the speed limit icons. An image found in neither map
		// falls back to its toString, so a failing assertion shows it.
		if (image == gui.getUnknownSpdImage())
			return "unknown";
		for (Map.Entry<Integer, Image> e : gui.getSpeedLimitEUIcons().entrySet())
			if (e.getValue() == image)
				return "EU" + e.getKey();
		for (Map.Entry<Integer, Image> e : gui.getSpeedLimitUSIcons().entrySet())
			if (e.getValue() == image)
				return "US" + e.getKey();
		return String.valueOf(image);
	}

	@Test
	public void startLoadsIconsAndDefaultsAndRegistersRendererAndPanel() throws Exception {
		open(MAP);
		List<Integer> values = Arrays.asList(10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130);
		// Compared as sorted sets, so the order of the map's keys doesn't matter; both styles need
		// icons for 10 to 130 in steps of 10.
		assertEquals(new TreeSet<Integer>(values), new TreeSet<Integer>(gui.getSpeedLimitEUIcons().keySet()));
		assertEquals(new TreeSet<Integer>(values), new TreeSet<Integer>(gui.getSpeedLimitUSIcons().keySet()));
		assertNotNull(gui.getUnknownSpdImage());
		JTable table = table();
		for (int fc = 1; fc <= 5; fc++) {
			LayerTileLoaderMapDisplay road = (LayerTileLoaderMapDisplay) viewer.getMap().layers
					.getLayerByTableName("RDFPL_ROAD_GEOM_FC" + fc);
			// Row fc - 1 holds, in order: the shown flag, false at start; the FC number; and the
			// road layer's any-scale flag and max scale. For example, the FC2 row reads false, 2,
			// false, 100.
			assertEquals(Arrays.asList(false, fc, road.visibleAtAnyScale, road.maxScale), Arrays.asList(
					table.getValueAt(fc - 1, 0), table.getValueAt(fc - 1, 1), table.getValueAt(fc - 1, 2),
					table.getValueAt(fc - 1, 3)));
		}
		assertTrue(viewer.getMapComponent().workflow.get(275) instanceof SpeedLimitIconRenderer);
		JTabbedPane windows = viewer.getPluginWindows();
		// Windows are grouped: the "RDF Content" tab holds a nested JTabbedPane, and the plug-in's
		// panel must be the tab titled "Speed Limits" inside it.
		JTabbedPane content = (JTabbedPane) windows.getComponentAt(windows.indexOfTab("RDF Content"));
		assertSame(gui, content.getComponentAt(content.indexOfTab("Speed Limits")));
	}

	@Test
	public void startRefusesWithoutRdfDisplay() throws Exception {
		// This builds the viewer without the "RDF Display" plug-in, so init2 of Speed Limits is
		// expected to throw. fail() throws an AssertionError, which the catch of Exception doesn't
		// catch.
		RDFViewerComponent viewer = new RDFViewerComponent(RDFViewer.readMap(write(MAP)));
		viewer.addPlugin("Speed Limits", new SpeedLimitsPluginGUI());
		try {
			viewer.initPlugins();
			fail();
		} catch (Exception e) {
			assertEquals("Plugin Speed Limits requires 'RDF Display' plugin", e.getMessage());
		}
	}

	@Test
	public void uncompiledOrMissingSpeedLimitLayerDisablesControls() throws Exception {
		// Three ways to break FC3: its table has no rows, so it stays uncompiled; its layer is
		// removed; or every attribute layer is removed. Each must disable the whole panel.
		open(MAP.replace("RDFPL_SPEED_LIMIT_FC3,1,30,30\n", ""));
		assertControlsDisabled();
		open(layers -> layers.removeIf(l -> l.tableName.equals("RDFPL_SPEED_LIMIT_FC3")));
		assertControlsDisabled();
		open(layers -> layers.removeIf(l -> l instanceof LayerTileLoaderAttribute));
		assertControlsDisabled();
	}

	private void assertControlsDisabled() {
		assertNotNull(find(gui, c -> c instanceof JLabel
				&& "Speed limit layers are uncompiled.".equals(((JLabel) c).getText())));
		assertFalse(button("Show all speed limits").isEnabled());
		assertFalse(button("Hide all speed limits").isEnabled());
		assertFalse(table().isEnabled());
	}

	@Test
	public void drawsSignsAtLinkMidpoints() throws Exception {
		open(MAP);
		// Expected signs, traced through MAP: an equal pair gives one centred sign at the link's
		// midpoint, (1, lat). An unequal pair gives two signs, side 1 for the from-ref value and
		// side -1 for the to-ref value. A 0 or 500 drops that direction, and both dropped gives
		// nothing. 55 and 65, which have no icons, give two unknown signs. Link 7 has no row and
		// gives nothing. Then FC2 to FC5 follow in FC order.
		button("Show all speed limits").doClick();
		// equal, unequal, from-ref 0, to-ref 500, both missing, no icons, no speed limit row
		List<String> signs = Arrays.asList("1.0,0.0,0,EU60", "1.0,1.0,1,EU50", "1.0,1.0,-1,EU70", "1.0,2.0,0,EU40",
				"1.0,3.0,0,EU80", "1.0,5.0,1,unknown", "1.0,5.0,-1,unknown", "1.0,-2.0,0,EU20", "1.0,-3.0,0,EU30",
				"1.0,-4.0,0,EU40", "1.0,-5.0,0,EU50");
		assertEquals(signs, render(1));
		// the same with a sixth speed limit layer, of another road layer, listed first
		open(layers -> layers.add(0, new LayerTileLoaderAttribute("RDFPL_SPEED_LIMIT_OTHER",
				new LayerTileLoaderMapDisplay("RDFPL_ROAD_GEOM_OTHER", 10, false))));
		button("Show all speed limits").doClick();
		assertEquals(signs, render(1));
	}

	@Test
	public void drawsOnlyShownFcsWithinTheirScale() throws Exception {
		open(MAP);
		// No FC is shown until one is selected, so nothing is drawn.
		assertEquals(new ArrayList<String>(), render(1));
		button("Show all speed limits").doClick();
		// FC1 shows at any scale (visible from 200), FC2 from 100 meters per pixel, FC3 from 50
		List<String> signs = render(60);
		// At 60 m/px FC2, which shows up to 100, is drawn, but FC3, which shows up to 50, is not.
		// At 300 only the any-scale flag lets FC1 through.
		assertTrue(signs.contains("1.0,-2.0,0,EU20"));
		assertFalse(signs.contains("1.0,-3.0,0,EU30"));
		signs = render(300);
		assertTrue(signs.contains("1.0,0.0,0,EU60"));
		assertFalse(signs.contains("1.0,-2.0,0,EU20"));
	}

	@Test
	public void usStyleSwitchesIcons() throws Exception {
		open(MAP);
		button("Show all speed limits").doClick();
		button("US Style Icons").doClick();
		// The style buttons switch between the US and EU icon maps, but the unknown image is the
		// same in both styles.
		assertTrue(render(1).containsAll(Arrays.asList("1.0,1.0,1,US50", "1.0,1.0,-1,US70", "1.0,5.0,1,unknown")));
		button("EU Style Icons").doClick();
		assertTrue(render(1).containsAll(Arrays.asList("1.0,1.0,1,EU50", "1.0,1.0,-1,EU70")));
	}

	@Test
	public void tableSetsWhatTheRendererReads() throws Exception {
		open(MAP);
		button("Show all speed limits").doClick();
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), gui.getSelectedFCs());
		button("Hide all speed limits").doClick();
		assertTrue(gui.getSelectedFCs().isEmpty());
		JTable table = table();
		// Row 2 is FC3. Columns 0, 2 and 3 are the shown flag, the any-scale flag and the scale it
		// is visible from, and each edit must reach the getters the renderer reads.
		table.setValueAt(true, 2, 0);
		table.setValueAt(true, 2, 2);
		table.setValueAt(7, 2, 3);
		assertEquals(Arrays.asList(3), gui.getSelectedFCs());
		assertTrue(gui.getFCAnyScale(3));
		assertEquals(7, gui.getFCVisibleFrom(3).intValue());
		table.setValueAt(false, 2, 0);
		assertTrue(gui.getSelectedFCs().isEmpty());
	}
}
