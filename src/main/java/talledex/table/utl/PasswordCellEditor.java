/*
 * Edits a cell in a password field; the value handed back is the typed text as a String.
 */
package talledex.table.utl;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;

public class PasswordCellEditor extends DefaultCellEditor {

    public PasswordCellEditor() {
        super(new JPasswordField());
    }

    @Override
    public Object getCellEditorValue() {
        return new String(((JPasswordField) getComponent()).getPassword());
    }
}
