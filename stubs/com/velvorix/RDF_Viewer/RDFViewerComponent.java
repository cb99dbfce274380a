package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.RDFMap;
import com.velvorix.rdf_psf_lite.renderer.MapComponent;

import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Stand-in for the map viewer's main component: the loaded plug-ins, the map, the map view and the
 * plug-in windows, one tab per group holding a tab per window.
 */
public class RDFViewerComponent {

	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final RDFMap map;
	private final MapComponent mapComponent;
	private final JTabbedPane pluginWindows = new JTabbedPane();

	public RDFViewerComponent(RDFMap map) {
		this.map = map;
		mapComponent = new MapComponent(map);
	}

	/**
	 * Loads a plug-in under its name and calls its init1.
	 */
	public void addPlugin(String name, Plugin plugin) throws Exception {
		plugin.init1(name, null, new Properties());
		plugins.put(name, plugin);
	}

	/**
	 * Calls init2 on every loaded plug-in, in the order they were loaded.
	 */
	public void initPlugins() throws Exception {
		for (Plugin plugin : plugins.values())
			plugin.init2(this);
	}

	public Plugin getPluginByName(String name) {
		return plugins.get(name);
	}

	public RDFMap getMap() {
		return map;
	}

	public MapComponent getMapComponent() {
		return mapComponent;
	}

	public JTabbedPane getPluginWindows() {
		return pluginWindows;
	}

	public void pluginWindowRegister(Container window, String group) {
		if (pluginWindows.indexOfTab(group) < 0)
			pluginWindows.addTab(group, new JTabbedPane());
		JTabbedPane groupTabs = (JTabbedPane) pluginWindows.getComponentAt(pluginWindows.indexOfTab(group));
		groupTabs.addTab(window.getName(), window);
	}

	public void showErrorMessageBox(String text, Throwable e) {
		JOptionPane.showMessageDialog(mapComponent, e == null ? text : text + "\n" + e, "Error",
				JOptionPane.ERROR_MESSAGE);
	}
}
