package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.RDFMap;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObject;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Stand-in for the map viewer's map view: fits the road links, draws them as thin lines, then
 * runs the workflow elements in position order.
 */
public class MapComponent extends JComponent {

	private static final long serialVersionUID = 1L;

	public final TreeMap<Integer, MDWorkflowElement> workflow = new TreeMap<Integer, MDWorkflowElement>();
	private final RDFMap map;

	public MapComponent(RDFMap map) {
		this.map = map;
		setPreferredSize(new Dimension(800, 600));
	}

	public void addWorkflowElement(MDWorkflowElement element, int position) {
		workflow.put(position, element);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		MDContext context = new MDContext(g, fitLinks(), getWidth(), getHeight(), this);
		g.setColor(Color.GRAY);
		for (LayerTileLoader road : map.layers.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc())
			for (MapObject mo : road.objects) {
				MapDisplayObject link = (MapDisplayObject) mo;
				for (int i = 1; i < link.lon.length; i++)
					g.drawLine(context.toX(link.lon[i - 1]), context.toY(link.lat[i - 1]),
							context.toX(link.lon[i]), context.toY(link.lat[i]));
			}
		for (MDWorkflowElement element : workflow.values()) {
			try {
				element.render(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The rectangle around all road links, with a tenth of its size as margin on each side.
	 */
	private WgsRectangle fitLinks() {
		WgsRectangle r = new WgsRectangle(Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE,
				-Double.MAX_VALUE);
		for (LayerTileLoader road : map.layers.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc())
			for (MapObject mo : road.objects) {
				WgsRectangle bounds = ((MapDisplayObject) mo).bounds;
				r.left = Math.min(r.left, bounds.left);
				r.right = Math.max(r.right, bounds.right);
				r.bottom = Math.min(r.bottom, bounds.bottom);
				r.top = Math.max(r.top, bounds.top);
			}
		double marginX = (r.right - r.left) / 10, marginY = (r.top - r.bottom) / 10;
		return new WgsRectangle(r.left - marginX, r.right + marginX, r.bottom - marginY, r.top + marginY);
	}
}
