/*
 * Shows a SpanModel in an internal frame through a SpanTable and passes the InternalForm actions
 * to the model. cancelar reloads the data, guardar saves it, eliminar deletes, and evento forwards
 * a key. The constructor applies the model's cell renderer and editor, loads saved column settings
 * and frame size, and adds a listener that moves the selection after each cell update. When the
 * frame closes, the column layout and size are saved, but only if the table reports a change.
 */
package talledex.table.frm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import talledex.table.mod.DynamicTableModel;
import talledex.table.spn.SpanModel;
import talledex.table.spn.SpanTable;
import talledex.table.utl.TabSettings;

public class SpanForm extends InternalForm  {
    
    /**
     * Handles loading, saving, deleting and events, and supplies the renderer, editor and model
     * name for settings.
     */
    private final SpanModel modeloDatos;
    private final SpanTable tabDatos;
    
    /**
     * Creates new span form
     * @param model Span data model
     */
    public SpanForm(SpanModel model) {
        initComponents();
        modeloDatos = model;
        // Created after initComponents, because it is placed into jspDatos, which initComponents
        // builds.
        tabDatos = new SpanTable(model);
        // Maps Enter to the "selectColumnCell" action key in the map that applies while a child
        // such as a cell editor has focus.
        tabDatos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "selectColumnCell");
        jspDatos.setViewportView(tabDatos);
        tabDatos.setDefaultRenderer(Object.class, model.getCellRenderer());
        tabDatos.setDefaultEditor(Object.class, model.getCellEditor());
        TabSettings.loadColsSet(tabDatos, modeloDatos.getModelName());
        if (TabSettings.getSizeForm() != null) {
            setSize(TabSettings.getSizeForm());
        }
        // Runs last, once tabDatos exists and its model is set.
        initListeners();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jspDatos = new JScrollPane();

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

        jspDatos.setMaximumSize(new Dimension(Short.MAX_VALUE, 100));
        jspDatos.setMinimumSize(new Dimension(23, 100));
        jspDatos.setPreferredSize(new Dimension(2, 100));
        getContentPane().add(jspDatos, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
        // Saves only when the table reports a change; the current frame width and height are
        // stored with the columns.
        if (tabDatos.isSaveConfig()) {
            Dimension size = new Dimension(getWidth(), getHeight());
            TabSettings.saveColsSet(tabDatos, modeloDatos.getModelName(), size);
        }
    }//GEN-LAST:event_formInternalFrameClosed

    @Override
    public void nuevo() {
    }

    @Override
    public void cancelar() {
        // Discards unsaved edits by reloading the model's data.
        cargarDatos();
    }

    @Override
    public void guardar() {
        modeloDatos.Save();
    }

    @Override
    public void eliminar() {
        modeloDatos.Delete();
    }

    @Override
    public void evento(String key) {
        modeloDatos.Evento(key);
    }

    public void cargarDatos() {
        modeloDatos.cargarDatos();
    }
    
    @Override
    public DynamicTableModel getModel() {
        return null;
    }

    private void initListeners() {
        // After a cell update, move the selection to the next row (wrapping to the first)
        tabDatos.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Example: updating row 4 of 5 rows gives 5, which wraps to 0. A structure change
                // reports HEADER_ROW (-1) and gives 0, while fireTableDataChanged reports 0 and
                // gives 1.
                int nextrow = e.getFirstRow() + 1;
                // Inserts and deletes leave the selection unchanged.
                if (e.getType() == TableModelEvent.UPDATE) {
                    if (nextrow >= tabDatos.getRowCount()) {
                        nextrow = 0;
                    }
                    tabDatos.changeSelection(nextrow, e.getColumn(), false, false);
                }
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jspDatos;
    // End of variables declaration//GEN-END:variables
}
