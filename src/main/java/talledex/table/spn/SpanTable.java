/*
 * JTable of SpanForm. It records whether the user resized a column by dragging the header, so the
 * layout is saved only then, and holds the "selectColumnCell" action that SpanForm binds to Enter:
 * it stops an edit in progress, or else moves the selection one row down, wrapping to the first.
 */
package talledex.table.spn;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.JTable;

public class SpanTable extends JTable {

    private boolean saveConfig;

    public SpanTable(SpanModel model) {
        super(model);
        getActionMap().put("selectColumnCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isEditing()) {
                    getCellEditor().stopCellEditing();
                } else {
                    int row = getSelectedRow() + 1;
                    if (row >= getRowCount()) {
                        row = 0;
                    }
                    changeSelection(row, getSelectedColumn(), false, false);
                }
            }
        });
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        // Only a drag on the header has a resizing column; widths set by code do not.
        if (getTableHeader() != null && getTableHeader().getResizingColumn() != null) {
            saveConfig = true;
        }
        super.columnMarginChanged(e);
    }

    public boolean isSaveConfig() {
        return saveConfig;
    }
}
