package ggs.ggsa._skat;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a table cell (the "Join" cell) as a button labelled with the cell value.
 */
public class ButtonCellRenderer extends JButton implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * The same button is returned for every cell, so only its text changes per call. A null value
	 * shows an empty label.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		return this;
	}
}
