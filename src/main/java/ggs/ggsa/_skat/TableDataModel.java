/*
 * Holds the rows of the table list shown by a JTable, one Object array per table with a value for
 * each of the five column names. The constructor registers the model as an observer of the
 * service, so each table event passed to update rebuilds every row from the service's table infos
 * and tells the JTable to redraw. Only the Action column accepts edits, and setValueAt writes them
 * into the row array.
 */
package ggs.ggsa._skat;

import ggs.ggsa.main.Global;
import ggs.shared.StdServiceClient;
import ggs.shared.StdTableInfo;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Class for displaying the list of available GGS tables
 *
 */
public class TableDataModel extends AbstractTableModel implements Observer {

	private static final long serialVersionUID = -9211712151869775644L;

	private String[] columnNames = { "Table No.", "Match type", "# Free seats min/max", "# Observers", "Action" };

	/**
	 * Each element is one row, indexed by column in the same order as columnNames, filled only by
	 * update and setValueAt.
	 */
	private Vector<Object[]> data;

	private StdServiceClient ssc;

	public TableDataModel(final StdServiceClient ssc) {
		super();
		this.ssc = ssc;
		data = new Vector<Object[]>();
		ssc.addObserver(this);
	}

	public String getPlayerName() {
		return ssc.getLogin();
	}
	
	@Override
	public int getColumnCount() { return columnNames.length; }
	
	/**
	 * Values are read from data, so the count is data.size(), or getValueAt throws.
	 */
	@Override
	public int getRowCount() { return data.size(); }
	
	@Override
	public String getColumnName(int col) { return columnNames[col]; }
	
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		return data.get(rowIndex)[columnIndex];
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// only the "Action" column is editable
		boolean f = false;
		// Index 4 is "Action", the fifth entry of columnNames.
		if (columnIndex == 4) {
			f = true;
		}
		return f;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The class comes from the value in row 0, so a column of Integer table numbers and a
		// column of String texts each report their own type.
		return getValueAt(0, columnIndex).getClass();
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (DEBUG) {
			System.out.println("Setting value at " + rowIndex + "," + columnIndex + " to " + value + " (an instance of "
					+ value.getClass() + ")");
		}

		// The row array is changed in place, and the event makes the JTable redraw that one cell.
		data.get(rowIndex)[columnIndex] = value;
		fireTableCellUpdated(rowIndex, columnIndex);

		if (DEBUG) {
			System.out.println("New value of data:");
			printDebugData();
		}
	}

	private void printDebugData() {
		int numRows = getRowCount();
		int numCols = getColumnCount();

		for (int i = 0; i < numRows; i++) {
			System.out.print("    row " + i + ":");
			for (int j = 0; j < numCols; j++) {
				System.out.print("  " + data.get(i)[j]);
			}
			System.out.println();
		}
		System.out.println("--------------------------");
	}
	
	private boolean DEBUG = false;
	
	@Override
	public void update(Observable o, Object arg) {
		Global.dbgmsg("TableDataModel: UPDATE of " + o + " with " + arg);
		if (o instanceof StdServiceClient) {
			// A table added, changed (StdTableInfo) or removed (its id) rebuilds the rows from the
			// service's table infos. Seats show as min/max, e.g. 3 and 4 give "3/4".
			if (arg instanceof StdTableInfo || arg instanceof String) {
				// Rows are dropped and rebuilt rather than patched, so their order follows the
				// iteration order of tableInfos values.
				data.clear();
				for (StdTableInfo sti : ssc.tableInfos.values()) {
				Object[] newRow = new Object[] { 
					new Integer(sti.tableId), 
					sti.matchType,
					sti.minPlayerNum + "/" + sti.maxPlayerNum,
					new Integer(999), 
					"Join" 
					};
				data.add(newRow);
				}
				// A full data-changed event is needed because the row count and row positions may
				// differ after the rebuild.
				fireTableDataChanged();
			}
		}
	}

}
