package ggs.ggsa._skat;

import ggs.ggsa.main.Global;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * class for service JComponent (dynamically added) for "Skat" games
 */
public class SkatTabPanel extends JPanel implements Observer {
	private static final long serialVersionUID = 1L;
	private Skat skatService = null;

	/**
	 * Initializes a new {@link SkatTabPanel} Object and adds it as {@link Observer}
	 * for the {@link Skat} service.
	 * 
	 * @param service the {@link Skat} service to which the {@link SkatTabPanel}
	 *                shall be observer
	 */
	public SkatTabPanel(final Skat service) {
		skatService = service;
		// The components are built before this panel registers as an observer, so the first update
		// finds them in place.
		initComponents(skatService);
		service.addObserver(this);
	}

	/**
	 * builds the components of this panel
	 * 
	 * @param service the {@link Skat} service which created this {@link JPanel}
	 */
	private void initComponents(final Skat service) {
		
		// We want a Border layout for the TabPanel !  (which is of type JPanel)
		setLayout(new BorderLayout());		

		// Next we create a JPanel as Container for the North Border:
		JPanel jPanelNorth = new JPanel();
		 
		// Next: we need to set the alignment for the FlowLayout
		// for the "create table" button
		FlowLayout layoutA = new FlowLayout();
	        layoutA.setAlignment(FlowLayout.LEFT);	// default is CENTER
	        jPanelNorth.setLayout(layoutA);

		JButton jButtonCreateTable;
	        jButtonCreateTable = new JButton("Create table");
	        jButtonCreateTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Send server command to create new table with this game 
					
	        		    	service.send("t " + service.getLogin() + " create game");
				}
			});
			jPanelNorth.add(jButtonCreateTable);
		add(jPanelNorth, BorderLayout.NORTH);


		// Next: we create a JPanel as Container for the West Border:
		JPanel jPanelWest = new JPanel();

		FlowLayout layoutB = new FlowLayout();
		layoutB.setHgap(5);
		layoutB.setVgap(5);
	        layoutB.setAlignment(FlowLayout.LEFT);	// default is CENTER
	        jPanelWest.setLayout(layoutB);

		// The model registers itself as an observer of the service and rebuilds its rows from the
		// service's table infos whenever a table is added, changed or removed.
		JTable jTableA = new JTable(new TableDataModel(service));
			// Preferred viewport of 500 by 250 pixels; the scroll pane provides scrollbars beyond
			// that.
			Dimension dim = new Dimension(500,250);	// width, height
			jTableA.setPreferredScrollableViewportSize(dim);
		// now the "Join" button
			jTableA.getColumn("Action").setCellRenderer(new ButtonCellRenderer());
			jTableA.getColumn("Action").setCellEditor(new ButtonCellEditor(new JCheckBox(), service));
		// add table to the jPanelWest container
		jPanelWest.add(new JScrollPane(jTableA));
		add(jPanelWest, BorderLayout.WEST);


		// Next: we create a JPanel as Container for the CENTER Border:
		JPanel jPanelCenter = new JPanel();

		// Two rows by one column, so the two labels stack vertically and share the height equally.
		GridLayout layoutC = new GridLayout();
		layoutC.setColumns(1);
		layoutC.setRows(2);
		layoutC.setHgap(5);
		layoutC.setVgap(5);
		jPanelCenter.setLayout(layoutC);

		// placeholder labels
		jPanelCenter.add(new JLabel("Current skat game"));
		jPanelCenter.add(new JLabel("Blubb"));

		add(jPanelCenter, BorderLayout.CENTER);
	}


	// Implementation of the Observer interface
	@Override
	public void update(Observable o, Object arg) {
		// Only logs; table rows are updated by TableDataModel's own observer.
		Global.dbgmsg("SkatTabPanel: UPDATE of " + o + " with " + arg);
	}

}
