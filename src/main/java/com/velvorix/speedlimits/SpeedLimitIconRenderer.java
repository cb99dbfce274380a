package com.velvorix.speedlimits;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.map_object.MapObjectSpeedLimit;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.CoordinateUtils;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Draws speed limit signs at link midpoints for each selected FC. It is registered in the map
 * workflow at position 275.
 */
public class SpeedLimitIconRenderer implements MDWorkflowElement {
	private SpeedLimitsPluginGUI gui;
	private RDFViewerComponent mainComponent;

	public SpeedLimitIconRenderer(RDFViewerComponent mainComponent, SpeedLimitsPluginGUI gui) {
		this.gui = gui;
		this.mainComponent = mainComponent;
		mainComponent.getMapComponent().addWorkflowElement(this, 275);
	}

	@Override
	public void render(MDContext context) throws Exception {
		// Checked first so no layer queries run when nothing is shown.
		if (gui.getSelectedFCs().isEmpty())
			return;
		// Loop index i is 0-based and selects layers, while the GUI keys FCs from 1 to 5. A FC
		// draws only when it is selected and either set to any scale or the current meters per
		// pixel is at or below its "visible from" value.
		WgsRectangle rectangle = context.getCurrentMapViewRect();
		// iterate over FCs from 0 to 4
		for (int i = 0; i < 5; i++) {
			// check if FC is checkbox selected by user
			if (gui.getSelectedFCs().contains(i + 1)
					&& (gui.getFCAnyScale(i + 1) || context
							.getScaleYMeterPerPixel() <= gui.getFCVisibleFrom(
							i + 1).intValue())) {
				// MapObjectSpeedLimit has speed limits for FORWARD and
				// BACKWARD orientation
				HashMap<Long, MapObjectSpeedLimit> speedLimitObjects = new HashMap<Long, MapObjectSpeedLimit>();
				// get the MapObjectSpeedLimit keyed by tiledKey, from the
				// attribute tables
				Iterator<List<MapObject>> linkSpeedLimitTiles = mainComponent
						.getMap()
						.getMapObjects(
								gui.navLinkSpeedLimitLayersSortedByFc.get(i),
								rectangle.left, rectangle.right,
								rectangle.bottom, rectangle.top, false).values()
						.iterator();
				// Indexes speed limit attributes by tiledKey so each geometry object below can
				// find its attribute. When keys repeat, the later object wins.
				while (linkSpeedLimitTiles.hasNext()) {
					for (MapObject mo : linkSpeedLimitTiles.next()) {
						MapObjectSpeedLimit ml = (MapObjectSpeedLimit) mo;
						speedLimitObjects.put(ml.tiledKey, ml);
					}
				}
				// get the MapDisplayObjects, get MapObjectSpeedLimit based on
				// tiledKey, calculate render position, get icon for attribute,
				// render icon at appropriate position
				Iterator<List<MapObject>> linkGeometryTiles = mainComponent
						.getMap()
						.getMapObjects(
								mainComponent.getMap().layers
										.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc()[i],
								rectangle.left, rectangle.right,
								rectangle.bottom, rectangle.top, false).values()
						.iterator();
				while (linkGeometryTiles.hasNext()) {
					for (MapObject mo : linkGeometryTiles.next()) {
						MapObjectSpeedLimit sl = speedLimitObjects
								.get(mo.tiledKey);
						// Geometry without a matching attribute gets no sign.
						if (sl == null)
							continue;
						MapDisplayObject mdo = (MapDisplayObject) mo;
						// now handle render speed limit icon
						int toRefSpdLimit = 0;
						int fromRefSpdLimit = 0;
						// Values outside 1 to 499 count as missing. When one direction is missing
						// it takes the other's value, so a link is skipped only when both are
						// missing. For example to=0 and from=60 draws a single 60 sign.
						if (sl.toRefSpdLimit > 0 && sl.toRefSpdLimit < 500)
							toRefSpdLimit = (int) sl.toRefSpdLimit;
						if (sl.fromRefSpdLimit > 0 && sl.fromRefSpdLimit < 500)
							fromRefSpdLimit = (int) sl.fromRefSpdLimit;
						if (toRefSpdLimit == 0)
							toRefSpdLimit = fromRefSpdLimit;
						if (fromRefSpdLimit == 0)
							fromRefSpdLimit = toRefSpdLimit;
						if (toRefSpdLimit == 0 && fromRefSpdLimit == 0)
							continue;
						// render speed limit icon, placed at midpoint of link
						// 50 percent along the link from the reference node gives the midpoint.
						double[] midPoint = CoordinateUtils.percentFromRefToXY(
								mdo, 50);

						Image iconFromRefSpdLimit = null;
						// Style is read per object, so a style switch shows on the next repaint. A
						// value with no icon falls back to the unknown image.
						if (gui.euIconStyleSelected) {
							iconFromRefSpdLimit = gui
									.getSpeedLimitEUIcons().get(
											fromRefSpdLimit);
						} else {
							iconFromRefSpdLimit = gui
									.getSpeedLimitUSIcons().get(
											fromRefSpdLimit);
						}
						// has icon for speed limit value?
						if (iconFromRefSpdLimit == null)
							iconFromRefSpdLimit = gui.getUnknownSpdImage();

						// The third argument picks the side: 0 is centred for equal limits, 1 is
						// the from-ref side and -1 is the to-ref side.
						if (toRefSpdLimit == fromRefSpdLimit) {
							// same speed limit for both directions - single side render
							context.renderSign(midPoint[0],
									midPoint[1], 0,
									iconFromRefSpdLimit);
						} else {
							// two side render
							// from ref side
							context.renderSign(midPoint[0],
									midPoint[1], 1,
									iconFromRefSpdLimit);
							// to ref side

							Image iconToRefSpdLimit = null;
							if (gui.euIconStyleSelected) {
								iconToRefSpdLimit = gui
										.getSpeedLimitEUIcons()
										.get(toRefSpdLimit);
							} else {
								iconToRefSpdLimit = gui
										.getSpeedLimitUSIcons()
										.get(toRefSpdLimit);
							}
							// has icon for speed limit value?
							if (iconToRefSpdLimit == null)
								iconToRefSpdLimit = gui.getUnknownSpdImage();

							context.renderSign(midPoint[0],
									midPoint[1], -1,
									iconToRefSpdLimit);
						}
					}
				}
			}
		}
	}
}
