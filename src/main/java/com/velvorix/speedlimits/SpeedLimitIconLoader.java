/*
 * Loads speed limit PNG icons from a folder into two maps keyed by the numeric limit, one for
 * EU-style icons and one for US-style icons, and also loads single icons on demand. The directory
 * scan passes each matching file to loadIcon, which creates the image and registers it with the
 * shared tracker, and then to storeIcon, which parses the file name to choose the map and the key.
 */
package com.velvorix.speedlimits;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SpeedLimitIconLoader {

	private MediaTracker tracker;

	public SpeedLimitIconLoader(SpeedLimitsPluginGUI gui) {
		tracker = new MediaTracker(gui);
	}

	public void loadEUUSIconsIntoHashFromDir(String folder,
			HashMap<Integer, Image> iconCacheEUStyle,
			HashMap<Integer, Image> iconCacheUSStyle) throws IOException {
		int iconCounter = 0;
		File dir = new File(folder);

		// Only names ending in "_eu.png" or "_us.png" in any letter case are taken.
		for (File file : dir.listFiles()) {
			if (file.isFile()
					&& (file.getName().toLowerCase().endsWith("_eu.png") || file
							.getName().toLowerCase().endsWith("_us.png"))) {
				Image speedLimitIcon = loadIcon(file, tracker, iconCounter);
				String iconName = file.getName();
				storeIcon(speedLimitIcon, iconName, iconCacheEUStyle,
						iconCacheUSStyle);
				iconCounter++;
			}
		}

		try {
			// Blocks until every image registered on the tracker has loaded; an interrupt is
			// printed and loading is not awaited further.
			tracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	private static void storeIcon(Image icon, String iconName,
			HashMap<Integer, Image> iconCacheEUStyle,
			HashMap<Integer, Image> iconCacheUSStyle) {
		// e.g. iconName may be "250_EU.png"
		iconName = iconName.substring(0, iconName.length() - 4); // trim to
																	// "250_EU"
		String speedLimitTxt = iconName.substring(0, iconName.indexOf('_')); // trim
																				// to
																				// "250"
		String styleTxt = iconName.substring(iconName.indexOf('_') + 1); // trim
																			// to
																			// "EU"
		int speedLimit = Integer.parseInt(speedLimitTxt);
		// A later file with the same limit and style replaces the earlier entry in the map.
		if (styleTxt.equalsIgnoreCase("EU")) {
			iconCacheEUStyle.put(speedLimit, icon);
		} else if (styleTxt.equalsIgnoreCase("US")) {
			iconCacheUSStyle.put(speedLimit, icon);
		}
	}

	private static Image loadIcon(File pngFile, MediaTracker tracker,
			int count) throws IOException {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.createImage(pngFile.getAbsolutePath());
		tracker.addImage(image, count);
		return image;
	}

	public Image loadIcon(String pngFileName) {
		File pngFile = new File(pngFileName);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image = toolkit.createImage(pngFile.getAbsolutePath());
		// This image is registered under ID 0 but is not waited on here.
		tracker.addImage(image, 0);
		return image;
	}

}
