package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.RDFMap;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderAttribute;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.layer_tile_loader.Layers;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObjectSpeedLimit;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;
import com.velvorix.speedlimits.SpeedLimitsPluginGUI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Start of the stand-in map viewer: reads a map file, loads the "RDF Display" and "Speed Limits"
 * plug-ins and shows the map beside the plug-in windows. The map file is plain CSV, one row per
 * object:
 * RDFPL_ROAD_GEOM_FC<n>,<tiledKey>,<lon>,<lat>,<lon>,<lat>[,...]
 * RDFPL_SPEED_LIMIT_FC<n>,<tiledKey>,<fromRefSpdLimit>,<toRefSpdLimit>
 */
public class RDFViewer {

	// Fixed configuration of the road layers FC1 to FC5: the meters per pixel each shows up to, and
	// whether it shows at any scale.
	private static final int[] MAX_SCALE = { 200, 100, 50, 20, 10 };
	private static final boolean[] VISIBLE_AT_ANY_SCALE = { true, false, false, false, false };

	public static void main(String[] args) throws Exception {
		final RDFViewerComponent viewer = open(new File(args[0]));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("RDF Viewer (stand-in)");
				frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewer.getMapComponent(),
						viewer.getPluginWindows()));
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	/**
	 * Reads the map and loads the plug-ins as the viewer does: init1 on each, then init2 on each.
	 */
	public static RDFViewerComponent open(File mapFile) throws Exception {
		return open(readMap(mapFile));
	}

	public static RDFViewerComponent open(RDFMap map) throws Exception {
		RDFViewerComponent viewer = new RDFViewerComponent(map);
		viewer.addPlugin("RDF Display", new Controller());
		viewer.addPlugin("Speed Limits", new SpeedLimitsPluginGUI());
		viewer.initPlugins();
		return viewer;
	}

	/**
	 * Builds the road layers and the speed limit layers of FC1 to FC5 from the file. A table with no
	 * rows is left uncompiled.
	 */
	public static RDFMap readMap(File mapFile) throws IOException {
		Layers layers = new Layers();
		for (int fc = 1; fc <= 5; fc++) {
			LayerTileLoaderMapDisplay road = new LayerTileLoaderMapDisplay("RDFPL_ROAD_GEOM_FC" + fc,
					MAX_SCALE[fc - 1], VISIBLE_AT_ANY_SCALE[fc - 1]);
			layers.all.add(road);
			layers.all.add(new LayerTileLoaderAttribute("RDFPL_SPEED_LIMIT_FC" + fc, road));
		}
		for (String line : Files.readAllLines(mapFile.toPath())) {
			String[] fields = line.trim().split(",");
			if (fields.length < 2)
				continue;
			LayerTileLoader layer = layers.getLayerByTableName(fields[0]);
			if (layer == null)
				throw new IOException("Unknown table in " + mapFile + ": " + fields[0]);
			long tiledKey = Long.parseLong(fields[1]);
			if (layer instanceof LayerTileLoaderAttribute) {
				layer.objects.add(new MapObjectSpeedLimit(tiledKey, Integer.parseInt(fields[2]),
						Integer.parseInt(fields[3])));
			} else {
				double[] lon = new double[(fields.length - 2) / 2];
				double[] lat = new double[lon.length];
				for (int i = 0; i < lon.length; i++) {
					lon[i] = Double.parseDouble(fields[2 + 2 * i]);
					lat[i] = Double.parseDouble(fields[3 + 2 * i]);
				}
				layer.objects.add(new MapDisplayObject(tiledKey, lon, lat));
			}
		}
		for (LayerTileLoader layer : layers.all)
			layer.compiled = !layer.objects.isEmpty();
		return new RDFMap(layers);
	}
}
