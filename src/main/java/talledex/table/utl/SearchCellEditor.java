/*
 * Replaces in-cell editing with a search dialog. An accepted keystroke starts the edit, the dialog
 * opens next to the cell with that key as its starting character, and the chosen result is written
 * straight into the table model. isCellEditable has to run first, because it stores the typed
 * character that getTableCellEditorComponent later passes to the dialog. Non-key events such as
 * mouse clicks never start an edit, and no editor component is returned.
 */
package talledex.table.utl;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import talledex.table.frm.SearchForm;
import talledex.table.mod.ListTableModel;

public class SearchCellEditor extends DefaultCellEditor {

    SearchForm busqueda;
    protected boolean asterisk;
    protected boolean clear;
    protected boolean center;
    /**
     * Last typed character recorded by isCellEditable; it is kept even when the key is rejected,
     * and the next key overwrites it.
     */
    protected int keyCode;
    /**
     * Dialog size used only to place the dialog; it is taken from the form at construction and can
     * be replaced through setSize.
     */
    protected int width, height;

    /**
     * Constructor por defecto
     */
    public SearchCellEditor() {
        super(new JFormattedTextField());
    }

    /**
     * Constructor que permite definir el modelo
     *
     * @param model modelo tabla
     */
    public SearchCellEditor(ListTableModel model) {
        // The shorter constructors default to search column 0, no asterisk, clearing on each open,
        // and no custom renderer.
        this(model, 0, false, true, null);
    }

    /**
     * Constructor que permite definir el modelo y el asterisco
     *
     * @param model modelo
     * @param asterisk activa el asterisco
     */
    public SearchCellEditor(ListTableModel model, boolean asterisk) {
        this(model, 0, asterisk, true, null);
    }

    /**
     * Constructor que permite definir el modelo y columna de busqueda
     *
     * @param model modelo
     * @param column columna de busqueda
     */
    public SearchCellEditor(ListTableModel model, int column) {
        this(model, column, false, true, null);
    }

    /**
     * Constructor que permite definir el modelo, columna de busqueda y asterisk
     *
     * @param model modelo
     * @param column columna
     * @param asterisk activa asterisco
     */
    public SearchCellEditor(ListTableModel model, int column, boolean asterisk) {
        this(model, column, asterisk, true, null);
    }

    /**
     * Constructor que permite definir el modelo, columna, asterisk y limpiar
     *
     * @param model modelo
     * @param column columna
     * @param asterisk asterisco
     * @param clear limpiar
     */
    public SearchCellEditor(ListTableModel model, int column, boolean asterisk, boolean clear) {
        this(model, column, asterisk, clear, null);
    }

    /**
     * Constructor que permite definir el modelo, columna, asterisk, limpiar y
     * renderer
     *
     * @param model modelo
     * @param column columna
     * @param asterisk asterisco
     * @param clear limpiar
     * @param renderer el render que se utilizara
     */
    public SearchCellEditor(ListTableModel model, int column, boolean asterisk, boolean clear, TableCellRenderer renderer) {
        super(new JFormattedTextField());
        // One dialog is built here and reused for every edit made through this editor.
        this.busqueda = new SearchForm(model, column, asterisk, false, renderer);
        this.width = busqueda.getWidth();
        this.height = busqueda.getHeight();
        this.clear = clear;
        this.asterisk = asterisk;
        this.center = false;
    }

    /**
     * Si es editable
     *
     * @param e evento
     * @return si es editable
     */
    @Override //Si es editable
    public boolean isCellEditable(EventObject e) {
        if (e instanceof KeyEvent) { //si es un KeyEvent obtener key
            // For example 'a' or '7' start the search, '*' does so only when asterisk is on, and
            // '-' or a space never do.
            char car = ((KeyEvent) e).getKeyChar(); //caracter presionado
            this.keyCode = car;
            //retorna verdadero si es enter
            return (car == KeyEvent.VK_ENTER
                    //si no se esta usando asterisco y el caracter es valido
                    || (!asterisk && String.valueOf(car).matches("[a-zA-Z0-9]"))
                    //si se esta usando asterisco y el caracter es valido
                    || (asterisk && String.valueOf(car).matches("[*a-zA-Z0-9]")));
        }
        //retorna falso si no es un key event
        return false;
    }

    /**
     * Muestra el dialogo de busqueda y asigna el valor seleccionado a la celda
     *
     * @return null, no se usa editor
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // When centered, setLocationRelativeTo(null) places the dialog in the middle of the screen
        // and the cell position is ignored.
        if (center) {
            busqueda.setLocationRelativeTo(null);
        } else {
            int hdisplay = GraphicsEnvironment.getLocalGraphicsEnvironment().
                    getDefaultScreenDevice().getDisplayMode().getHeight();
            Point location = table.getLocationOnScreen();
            int x = 0;
            int y = location.y;

            // x is the cell's left offset inside the table, the sum of the widths of the view
            // columns before it; y is the cell's top on screen, based on the table's single row
            // height.
            for (int i = 0; i < column; i++) {
                x += table.getColumnModel().getColumn(i).getWidth();
            }
            y = y + (table.getRowHeight() * (row));
            int dialogRight = x + this.width;
            int dialogBottom = y + this.height;

            int locx;
            //tamaño tabla tamaño para que no salga de la tabla
            if (dialogRight <= table.getWidth()) {
                locx = location.x + x;
            } else {
                locx = (location.x + table.getWidth()) - this.width;
            }

            int locy;
            //tamaño  hacia abajo tamaño para que no salga de la pantalla
            if (dialogBottom <= hdisplay) {
                locy = y;
            } else {
                locy = y - this.height;
            }
            location.setLocation(locx, locy);
            busqueda.setLocation(location);
        }
        if (clear) {
            busqueda.clearFilter();
        }
        busqueda.setStartChar(keyCode);
        busqueda.setVisible(true);

        // The choice is read as soon as setVisible returns.
        Object object = busqueda.getSelectObject();
        String newdescrip = busqueda.getNewDescription();
        // View indexes are converted to model indexes so sorting or moved columns do not misplace
        // the write; a new description is written first, and a selected object then overwrites the
        // same cell.
        if (newdescrip != null) {
            table.getModel().setValueAt(newdescrip,
                    table.convertRowIndexToModel(row),
                    table.convertColumnIndexToModel(column));
        }
        if (object != null) {
            table.getModel().setValueAt(object,
                    table.convertRowIndexToModel(row),
                    table.convertColumnIndexToModel(column));
        }
        // The model has already been updated above, so no editing component is needed.
        return null; //no retorno editor
    }

    /**
     * Changes only the size used for placement, not the dialog itself.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCenter(boolean value) {
        this.center = value;
    }
}
