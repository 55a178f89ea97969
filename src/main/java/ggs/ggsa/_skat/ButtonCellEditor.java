/*
 * Turns a table cell into a button. Starting an edit records the cell value and the row's id, and
 * a click then sends the join request through the Skat service.
 */
package ggs.ggsa._skat;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A click on the button of a row joins that row's table (its id is in column 0).
 */
public class ButtonCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	private JButton button = new JButton();
	private Object label;
	private Object tableId;

	/**
	 * The check box only satisfies DefaultCellEditor's constructor; the button is what gets shown.
	 */
	public ButtonCellEditor(JCheckBox box, final Skat service) {
		super(box);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
				service.send("t " + service.getLogin() + " join " + tableId);
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		label = value;
		// The id is read when editing starts, so a click always joins the table of the row edited
		// last.
		tableId = table.getValueAt(row, 0);
		button.setText(value == null ? "" : value.toString());
		return button;
	}

	/**
	 * This returns the original value, so a click never changes the cell's content.
	 */
	public Object getCellEditorValue() {
		return label;
	}
}
