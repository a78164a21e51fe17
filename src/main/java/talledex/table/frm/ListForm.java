/*
 * Shows a DynamicTableModel in an internal frame's JTable, with a filter header, shared formatting
 * editors and renderers, and column settings that TabSettings loads at construction and saves on
 * close. The nuevo, cancelar, guardar, eliminar and evento actions hand off to the model, and
 * several of them reload the data afterwards. The public setComboBox overloads all route into one
 * private method that builds the combo and installs it as a column editor. The saveConfig flag
 * links ColumnListener, which sets it, to the close handler, which reads it.
 */
package talledex.table.frm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableColumn;

import talledex.table.enu.DataState;
import talledex.table.mod.DynamicTableModel;
import talledex.table.utl.FormatCellEditor;
import talledex.table.utl.FormatCellRenderer;
import talledex.table.utl.PasswordCellRenderer;
import talledex.table.utl.PasswordCellEditor;
import talledex.table.utl.TabSettings;

import net.coderazzi.filters.gui.TableFilterHeader;

public class ListForm extends InternalForm {
    private final DynamicTableModel modeloDatos;
    private final TableFilterHeader filter;
    /**
     * Starts false and becomes true only when a column's preferredWidth changes, so the layout and
     * frame size are written back only if the user resized a column.
     */
    private boolean saveConfig;

    public ListForm(DynamicTableModel model) {
        this(model, true);
    }

    public ListForm(DynamicTableModel model, boolean asterisk) {
        // Must run first because it creates tabDatos; the model set next replaces the
        // single-column placeholder model built there.
        initComponents();
        modeloDatos = model;
        tabDatos.setModel(modeloDatos);
        tabDatos.setDefaultEditor(String.class, new FormatCellEditor());
        tabDatos.setDefaultEditor(Double.class, new FormatCellEditor());
        tabDatos.setDefaultEditor(Integer.class, new FormatCellEditor());
        tabDatos.setDefaultEditor(Long.class, new FormatCellEditor());
        tabDatos.setDefaultEditor(Short.class, new FormatCellEditor());
        FormatCellRenderer render = new FormatCellRenderer(BorderFactory.createEmptyBorder(), null);
        tabDatos.setDefaultRenderer(String.class, render);
        tabDatos.setDefaultRenderer(Double.class, render);
        tabDatos.setDefaultRenderer(Integer.class, render);
        tabDatos.setDefaultRenderer(Long.class, render);
        tabDatos.setDefaultRenderer(Short.class, render);
        tabDatos.setCellSelectionEnabled(true);
        // Rebinding Enter to selectNextColumnCell makes Enter move one cell to the right instead
        // of down to the next row.
        tabDatos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        filter = new TableFilterHeader(tabDatos, false, asterisk);
        saveConfig = false;

        // TabSettings is called statically, so the template path must be set before loadColsSet
        // reads the stored layout for this model name.
        TabSettings.setPath(modeloDatos.getDataBaseManager().getTemplatePath());
        TabSettings.loadColsSet(tabDatos, modeloDatos.getModelName());
        // The size is applied only when stored settings supply one; otherwise the size from pack()
        // in initComponents stays.
        if (TabSettings.getSizeForm() != null)
            this.setSize(TabSettings.getSizeForm());

        // Listeners are added after loadColsSet, so the widths it restores do not mark the layout
        // as changed; only columns present at this point get a listener.
        for (int i = 0; i < tabDatos.getColumnCount(); i++) {
            TableColumn col = tabDatos.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
    }

    private void initComponents() {
        jScrollPane2 = new JScrollPane();
        tabDatos = new JTable();
        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent evt) {
            }

            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }

            public void internalFrameClosing(InternalFrameEvent evt) {
            }

            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }

            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }

            public void internalFrameIconified(InternalFrameEvent evt) {
            }

            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });

        // Placeholder only; the constructor swaps in the real model right after this method
        // returns.
        tabDatos.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{
                        "Datos"
                }));
        tabDatos.setRowHeight(25);
        tabDatos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tabDatosKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabDatos);

        getContentPane().add(jScrollPane2, BorderLayout.CENTER);
        pack();
    }

    /**
     * Delete writes null into the selected cell through setValueAt, so the model receives the
     * cleared value, and does nothing when no cell is selected; consuming the event stops the
     * table's own key handling.
     */
    private void tabDatosKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            evt.consume();
            int col = tabDatos.getSelectedColumn();
            int row = tabDatos.getSelectedRow();
            if (row >= 0 && col >= 0) {
                tabDatos.setValueAt(null, row, col);
            }
        }
    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        // Nothing is written unless a column was resized during this frame's life, which avoids
        // overwriting saved settings with unchanged ones.
        if (saveConfig) {
            Dimension size = new Dimension(this.getWidth(), this.getHeight());
            TabSettings.saveColsSet(tabDatos, modeloDatos.getModelName(), size);
        }
    }

    @Override
    public void nuevo() {
        // Selects column 0 of the last view row and gives the table focus; with no rows, nothing
        // happens.
        int row = tabDatos.getRowCount() - 1;
        if (row >= 0) {
            tabDatos.changeSelection(row, 0, false, false);
            tabDatos.requestFocus();
        }
    }

    @Override
    public void cancelar() {
        cargarDatos();
    }

    @Override
    public void guardar() {
        // Save and reload run only when validation passes, so rejected edits stay in the table for
        // correction.
        if (modeloDatos.DataValidate()) {
            modeloDatos.Save();
            cargarDatos();
        }
    }

    @Override
    public void eliminar() {
        if (tabDatos.getSelectedRow() >= 0) {
            int tabrow = tabDatos.getSelectedRow();
            // The view row is converted to a model index because the filter header can hide or
            // reorder rows.
            int row = tabDatos.convertRowIndexToModel(tabrow);
            // Rows in the EMPTY state are never removed.
            if (modeloDatos.getState(row) != DataState.EMPTY) {
                modeloDatos.removeRow(row);
                // Selection moves to the row above, clamped at 0: removing view row 3 selects row
                // 2, and removing row 0 keeps row 0 selected if any rows remain.
                if (--tabrow < 0)
                    tabrow = 0;
                if (tabDatos.getRowCount() > 0)
                    tabDatos.setRowSelectionInterval(tabrow, tabrow);
            }
        }
    }

    @Override
    public void evento(String key) {
        modeloDatos.Evento(key);
    }

    @SuppressWarnings("unchecked")
    public void setComboBox(JComboBox combo, String colName) {
        setComboBox(combo, null, null, null, colName);
    }

    @SuppressWarnings("unchecked")
    public void setComboBox(Class eClass, String colName) {
        EntityManager em = null;
        Object[] objectslist = null;
        try {
            // For an entity class, rows come from the named query "<SimpleName>.findAll", so a
            // class named Cliente needs a query named Cliente.findAll. For an enum, objectslist
            // stays null and the private overload uses the enum constants instead.
            if (!eClass.isEnum()) {
                em = modeloDatos.getDataBaseManager().getEntityManagerFactory().createEntityManager();
                Query qr = em.createNamedQuery(eClass.getSimpleName() + ".findAll", eClass);
                int size = qr.getResultList().size();
                objectslist = new Object[size];
                for (int i = 0; i < size; i++)
                    objectslist[i] = qr.getResultList().get(i);
            }
        } finally {
            // The entity manager is closed in finally, so it is released even if the query throws.
            if (em != null)
                em.close();
        }
        setComboBox(null, eClass, objectslist, null, colName);
    }

    /**
     * Copies the query's result list into an array and installs it like the Object[] overload
     * does.
     */
    public void setComboBox(Query qr, String colName) {
        int size = qr.getResultList().size();
        Object[] objectslist = new Object[size];
        for (int i = 0; i < size; i++)
            objectslist[i] = qr.getResultList().get(i);
        setComboBox(null, null, objectslist, null, colName);
    }

    public void setComboBox(Object[] objectslist, String colName) {
        setComboBox(null, null, objectslist, null, colName);
    }

    public void setComboBox(ComboBoxModel comboModel, String colName) {
        setComboBox(null, null, null, comboModel, colName);
    }

    @SuppressWarnings("unchecked")
    private void setComboBox(JComboBox cmbdatos, Class eClass, Object[] objectslist, ComboBoxModel comboModel, String colName) {
        // Sources are tried in a fixed order: the given combo, then the array, then the combo
        // model, and last the enum constants of eClass.
        JComboBox combo;
        if (cmbdatos != null)
            combo = cmbdatos;
        else if (objectslist != null)
            combo = new JComboBox<>(objectslist);
        else if (comboModel != null)
            combo = new JComboBox<>(comboModel);
        else
            combo = new JComboBox<>(eClass.getEnumConstants());

        // findColumn gives the model index, and convertColumnIndexToView maps it to the view
        // position, because loaded settings may have reordered the columns.
        TableColumn column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(modeloDatos.findColumn(colName)));
        column.setCellEditor(new DefaultCellEditor(combo));
    }

    public void setDateChooser(String colName) {
        TableColumn column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(modeloDatos.findColumn(colName)));
        column.setCellEditor(new JDateChooserCellEditor());
    }

    public void setEditor(DefaultCellEditor editor, String colName) {
        TableColumn column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(modeloDatos.findColumn(colName)));
        column.setCellEditor(editor);
    }

    public void setPasswordChar(String colName) {
        // Installs a matching editor and renderer pair, so the column uses the password cell
        // classes both while editing and while displaying.
        TableColumn column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(modeloDatos.findColumn(colName)));
        column.setCellEditor(new PasswordCellEditor());
        column.setCellRenderer(new PasswordCellRenderer());
    }

    /**
     * Also serves cancelar and guardar, which reload from the model to discard or refresh edits.
     */
    public void cargarDatos() {
        modeloDatos.cargarDatos();
    }

    public void cargarDatos(Query query) {
        modeloDatos.cargarDatos(query);
    }

    @Override
    public DynamicTableModel getModel() {
        return modeloDatos;
    }

    /**
     * Only preferredWidth changes set the flag; dragging a column to a new position fires column
     * model events, not TableColumn property changes, so a move alone does not trigger a save.
     */
    class ColumnListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("preferredWidth"))
                ListForm.this.saveConfig = true;
        }
    }

    private JScrollPane jScrollPane2;
    private JTable tabDatos;
}
