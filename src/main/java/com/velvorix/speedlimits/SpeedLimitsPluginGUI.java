package com.velvorix.speedlimits;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderAttribute;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Plugin panel that loads the icons, matches speed limit attribute layers to FC link layers,
 * registers the renderer and holds the per-FC display settings the renderer reads.
 */
public class SpeedLimitsPluginGUI extends javax.swing.JPanel implements Plugin {

	private static final long serialVersionUID = 1L;
	
	static final String SPEED_LIMIT_ICONS = "icons/plugins/speed_limits";
	static final String UNKNOWN = "unknown.png";
		
	private HashMap<Integer, Image> speedLimitEUIcons = new HashMap<Integer, Image>();
    private HashMap<Integer, Image> speedLimitUSIcons = new HashMap<Integer, Image>();
    private SpeedLimitIconLoader speedLimitIconLoader;
    
		
	private RDFViewerComponent mainComponent;
	private String name;
	
	public Logger logger;
	
	// members rdf_display as source of layer tile loaders
	private Controller rdfDisplayPlugin;
	
	// members attribute layers to display icons
	private HashMap<Integer, Integer> fcVisibleFrom = new HashMap<Integer, Integer>();
	private HashMap<Integer, Boolean> fcAnyScale = new HashMap<Integer, Boolean>();
	private Vector<Integer> selectedFCs = new Vector<Integer>();
		
	private Image unknownSpdImage;
	
	LayerTileLoader[] navLinkLayersSortedByFc;
	
	List<LayerTileLoader> navLinkSpeedLimitLayersSortedByFc; 
	
	private boolean speedLimitsUncompiled = false;

	public SpeedLimitsPluginGUI() {
		
	}
	
	/**
	 * init1 only stores the name and logger. Everything that needs the viewer happens in init2.
	 */
	public void init1(String name, Element config, Properties userSessionState) throws Exception {
		this.name = name;
		logger = Logger.getLogger(getClass());
		logger.setLevel(Level.ALL);
		
	}
	
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		this.mainComponent = mainComponent;
		
		// fetch the required rdf_display plugin
		rdfDisplayPlugin = (Controller)mainComponent.getPluginByName("RDF Display");
		// Depends on the "RDF Display" plugin and refuses to start without it.
		if (rdfDisplayPlugin == null)
			throw new Exception("Plugin " + name + " requires 'RDF Display' plugin");
				
        // load speed limit icons
		speedLimitIconLoader = new SpeedLimitIconLoader(this);
        // Icons are loaded before the renderer is created, so the maps are filled before the first
        // render.
        speedLimitIconLoader.loadEUUSIconsIntoHashFromDir(SPEED_LIMIT_ICONS, speedLimitEUIcons, speedLimitUSIcons);
        setUnknownSpdImage(speedLimitIconLoader.loadIcon(SPEED_LIMIT_ICONS + File.separator + UNKNOWN));

		// get a reference to the required attribute layers
		// set up the speed limit layer array based on
		// the fc sorted link layers from core and the list of attribute speed limit layers
		// a missing or uncompiled speed limit layer marks the speed limits as uncompiled
		navLinkLayersSortedByFc = mainComponent.getMap().layers.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc();
		LayerTileLoader[] speedLimitAttribLayersUnsorted = mainComponent.getMap().layers.getLayerByTableNamePrefix("RDFPL_SPEED_LIMIT");
		// The nested loops order attribute layers by FC, one pass per FC over all attribute
		// layers. A FC without an attribute layer keeps a null.
		navLinkSpeedLimitLayersSortedByFc = Arrays.asList(new LayerTileLoader[5]);
		if (speedLimitAttribLayersUnsorted.length > 0) {
			for (int fc=0; fc < 5; fc++) {
				for (int u=0; u < speedLimitAttribLayersUnsorted.length; u++) {
					LayerTileLoader lu = speedLimitAttribLayersUnsorted[u];
					if (((LayerTileLoaderAttribute)lu).baseLinkGeomLayer == navLinkLayersSortedByFc[fc])
						navLinkSpeedLimitLayersSortedByFc.set(fc, lu);
				}
			}
		}

		// Any null or uncompiled layer disables the controls in initComponents, so this check must
		// run before the GUI is built.
		for(LayerTileLoader l : navLinkSpeedLimitLayersSortedByFc)
			if(l == null || !l.compiled)
				speedLimitsUncompiled = true;
		 
		// create the renderer
		new SpeedLimitIconRenderer(mainComponent, this);
		
		mainComponent.pluginWindowRegister(initComponents(), "RDF Content");
		
		// initialize members to all 5 FCs by default
		for (int fc=1; fc <= 5; fc++) {
			// Default scale settings come from each FC's road geometry layer. They must be stored
			// before rebuildFCTable, which reads them for every FC from 1 to 5.
			LayerTileLoaderMapDisplay mapLayer = (LayerTileLoaderMapDisplay)mainComponent.getMap().layers.getLayerByTableName("RDFPL_ROAD_GEOM_FC" + fc);
			fcVisibleFrom.put(fc, mapLayer.maxScale);
			fcAnyScale.put(fc, mapLayer.visibleAtAnyScale);
		}
		
		rebuildFCTable(false);
	}

    private javax.swing.JRadioButton euStyleIcons;
    private javax.swing.JRadioButton usStyleIcons;
        
	private JTable fcTable;
	private DefaultTableModel modelSpeedLimit;

	// members to manage presence of EU style icons
		
	boolean euIconStyleSelected = true;
  
	
	
    /**
     * Initializes the GUI
     */
    private java.awt.Container initComponents() {
    
    	this.setName(name);

        euStyleIcons = new javax.swing.JRadioButton();
        usStyleIcons = new javax.swing.JRadioButton();
        
        euStyleIcons.setText("EU Style Icons");
        usStyleIcons.setText("US Style Icons");
        
        ButtonGroup gruppoIconStyle = new javax.swing.ButtonGroup();

        gruppoIconStyle.add(euStyleIcons);
        gruppoIconStyle.add(usStyleIcons);

        euStyleIcons.setSelected(true);
        
        euStyleIcons.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchEUUSIcons(evt);
            }
        });
        usStyleIcons.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchEUUSIcons(evt);
            }
        });

		JButton fcShowAll = new JButton();
		JButton fcHideAll = new JButton();

		fcShowAll.setText("Show all speed limits");
		fcHideAll.setText("Hide all speed limits");
		
		fcShowAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rebuildFCTable(true);
				mainComponent.getMapComponent().repaint();
			}
		});
		fcHideAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				rebuildFCTable(false);
				mainComponent.getMapComponent().repaint();
			}
		});


		fcTable = new JTable() {
			private static final long serialVersionUID = 1L;

			// the FC column is not editable
			public TableCellEditor getCellEditor(int row, int column) {
				// Column 1 holds the FC number, which stays fixed because the listener uses it to
				// find which FC a row belongs to.
				if(column == 1)
					return null;
				return super.getCellEditor(row, column);
			}
		};
		
		fcTable.setRowHeight(50);

		// Rows can be sorted, so the listener reads the FC from column 1 of the model row rather
		// than relying on row position.
		fcTable.setAutoCreateRowSorter(true);

		JScrollPane speedLimitScrollPane;
		speedLimitScrollPane = new JScrollPane();
		speedLimitScrollPane.setViewportView(fcTable);
		speedLimitScrollPane.setAutoscrolls(true);
		fcTable.setFillsViewportHeight(true);

		JPanel speedLimitPanel = new JPanel(new BorderLayout());
		// One more grid row makes room for the uncompiled notice.
		JPanel speedLimitPanelTop  = new JPanel(new GridLayout(speedLimitsUncompiled? 3 : 2, 2));

		
		if(speedLimitsUncompiled){
			JPanel speedLimitEmptyPanel = new JPanel();
			JLabel speedLimitUncompiledLabel = new JLabel("Speed limit layers are uncompiled.");
			speedLimitPanelTop.add(speedLimitUncompiledLabel);
			speedLimitPanelTop.add(speedLimitEmptyPanel);

			fcShowAll.setEnabled(false);
			fcHideAll.setEnabled(false);
			fcTable.setEnabled(false);
		}
		speedLimitPanelTop.add(euStyleIcons);
		speedLimitPanelTop.add(usStyleIcons);
		speedLimitPanelTop.add(fcShowAll);
		speedLimitPanelTop.add(fcHideAll);
		
		speedLimitPanel.add(speedLimitPanelTop, BorderLayout.NORTH);
		speedLimitPanel.add(speedLimitScrollPane, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(speedLimitPanel, BorderLayout.CENTER);

		return this;
    }
	
    /**
     * Reads the EU button's state whichever button fired, since the group keeps the two exclusive.
     */
    private void switchEUUSIcons(java.awt.event.ActionEvent evt) {
        euIconStyleSelected = euStyleIcons.isSelected();
        mainComponent.getMapComponent().repaint();
    }
	
	/**
	 * Rebuilds the table based on the vector.
	 * 
	 * @param initialValue
	 *            initial value of the show column.
	 */
	private void rebuildFCTable(boolean initialValue) {
		
		// A new model replaces the old one on each rebuild, along with its listener. Column
		// classes come from row 0, which gives checkboxes for the Boolean columns.
		modelSpeedLimit = new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			// column class is taken from the value in the first row
			@Override
			public Class<? extends Object> getColumnClass(int column) {
				Object o = getValueAt(0, column);
				return o == null ? String.class : o.getClass();
			}

		};
		modelSpeedLimit.addColumn("Show");
		modelSpeedLimit.addColumn("FC");
		modelSpeedLimit.addColumn("Show at any scale");
		modelSpeedLimit.addColumn("Visible from");
		
		modelSpeedLimit.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				
				int col = e.getColumn();
				int row = e.getFirstRow();

				// Clicking Show adds or removes the row's FC from selectedFCs, which the renderer
				// reads on every render.
				if (col == 0) { // user clicked on show column
					// get the the boolean value and fc from table
					Object o = modelSpeedLimit.getValueAt(row, col);
					if ((Boolean) o) { // need to add fc to vector
						o = modelSpeedLimit.getValueAt(row, 1);
						selectedFCs.add((Integer) o);
					} else { // need to remove fc from vector
						o = modelSpeedLimit.getValueAt(row, 1);
						selectedFCs.removeElement((Integer) o);
					}
				} else if (col == 2) { // user clicked on show at any scale
										// column
					// get the the boolean value and fc
					Object objAnyScale = modelSpeedLimit.getValueAt(row, col);
					Object objFC = modelSpeedLimit.getValueAt(row, 1);
					setFCAnyScale((Integer) objFC, (Boolean) objAnyScale);
				} else if (col == 3) { // user clicked on minimum scale column
					// get the the scale value and fc
					Object objMinScale = modelSpeedLimit.getValueAt(row, col);
					Object objFC = modelSpeedLimit.getValueAt(row, 1);
					setFCVisibleFrom((Integer) objFC, (Integer) objMinScale);
				}
				
				mainComponent.getMapComponent().repaint();
			}
		});
		
		// Selection is reset to match the initial Show value of every row, so the table and
		// selectedFCs agree.
		selectedFCs.clear();
		for (int i = 1; i <= 5; i++) {
			Object[] objs = { initialValue, i,
					getFCAnyScale(i), getFCVisibleFrom(i) };
			modelSpeedLimit.addRow(objs);
			// Rows are added before the selection is filled. Events from addRow report every
			// column, so the Show branch of the listener does not run for them.
			if(initialValue)selectedFCs.add(i);
		}
		
		fcTable.setModel(modelSpeedLimit);

		repaint();
		

	}

	
	/**
	 * Sets whether to show at any scale.
	 * 
	 * @param fc
	 *            FC value.
	 * @param anyScale
	 *            to show at any scale.
	 */
	private void setFCAnyScale(int fc, Boolean anyScale) {
		try {
			// Removing before putting keeps the same final state as a plain put.
			fcAnyScale.remove(fc);
			fcAnyScale.put(fc, anyScale);
		} catch (Exception e) {
			logger.error(e);
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Get show at any scale.
	 * 
	 * @param fc
	 *            FC value.
	 * @return show at any scale.
	 */
	public Boolean getFCAnyScale(int fc) {
		return fcAnyScale.get(fc);
	}
	
	/**
	 * Get Visible from scale value.
	 * 
	 * @param fc
	 *            FC value.
	 * @return visible from scale value
	 */
	public Integer getFCVisibleFrom(int fc) {
		return fcVisibleFrom.get(fc);
	}

	/**
	 * Set Visible from scale value.
	 * 
	 * @param fc
	 *            FC value.
	 * @param visibleFrom
	 *            visible from scale value.
	 */
	private void setFCVisibleFrom(int fc, Integer visibleFrom) {
		try {
			fcVisibleFrom.remove(fc);
			fcVisibleFrom.put(fc, visibleFrom);
		} catch(Exception e) {
			logger.error(e);
			 JOptionPane.showMessageDialog (null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE) ;
		}
	}
	
	/**
	 * Get the vector of selected FCs.
	 * 
	 * @return selected FC vector.
	 */
	public Vector<Integer> getSelectedFCs() {
		// Returns the live vector, not a copy. The renderer sees changes as they happen.
		return selectedFCs;
	}
	
	/**
	 * Get the hashMap with EU Speed Limit Icons
	 * @return HashMap<Integer, Image> with EU Speed Limit Icons
	 */
    public HashMap<Integer, Image> getSpeedLimitEUIcons() {
        return speedLimitEUIcons;
    }

    /**
     * Get the hashMap with US Speed Limit Icons
     * @return HashMap<Integer, Image> with US Speed Limit Icons
     */
	public HashMap<Integer, Image> getSpeedLimitUSIcons() {
		return speedLimitUSIcons;
	}
	
	/**
	 * set the Speed Sign Image not found
	 */
	public void setUnknownSpdImage(Image image) {
		unknownSpdImage = image;
	}
	
	/**
	 * get the Speed Sign Image not found
	 */
	public Image getUnknownSpdImage() {
		return unknownSpdImage;
	}

	/**
	 * Shuts down plugin
	 */
	public void shutdown() {
	}

	/**
	 * Repaint map
	 */
	public void redraw() {
		mainComponent.getMapComponent().repaint();
	}

	public void showMessageBox(String text, Throwable e) {
		mainComponent.showErrorMessageBox(text, e);
	}

	
}
