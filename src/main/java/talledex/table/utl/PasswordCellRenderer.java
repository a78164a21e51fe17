/*
 * Renders a cell as one '*' for each character of its value, and nothing for null, so the text
 * itself is never shown.
 */
package talledex.table.utl;

import javax.swing.table.DefaultTableCellRenderer;

public class PasswordCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : "*".repeat(value.toString().length()));
    }
}
