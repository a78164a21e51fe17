/*
 * Base of the internal frames a desktop program hosts: the toolbar actions nuevo, cancelar,
 * guardar, eliminar and evento are sent to the selected frame through this type.
 */
package talledex.table.frm;

import javax.swing.JInternalFrame;

import talledex.table.mod.DynamicTableModel;

public abstract class InternalForm extends JInternalFrame {

    public abstract void nuevo();

    public abstract void cancelar();

    public abstract void guardar();

    public abstract void eliminar();

    public abstract void evento(String key);

    public abstract DynamicTableModel getModel();
}
