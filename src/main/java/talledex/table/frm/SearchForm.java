/*
 * Shows a ListTableModel in a filterable table inside a modal, undecorated dialog, and lets the
 * user pick rows, confirm typed text or cancel. Key and mouse handlers set selectObject,
 * listObjects and newDescription and then hide the dialog, so the caller's modal setVisible call
 * returns and the caller reads the result through the getters. The constructor wires a
 * TableFilterHeader and handles Escape and Enter in the editor of the chosen column. It also loads
 * saved column settings and dialog size through TabSettings. A change to any column width marks
 * the layout for saving when the dialog closes or is deactivated, and an optional date chooser
 * reloads the model for the chosen date.
 */
package talledex.table.frm;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import talledex.table.mod.ListTableModel;
import talledex.table.utl.TabSettings;

import net.coderazzi.filters.gui.TableFilterHeader;

public class SearchForm extends JDialog {
    
    /**
     * Made read-only in the constructor; supplies the rows that are returned and the template path
     * and model name used for saved settings.
     */
    private final ListTableModel dataModel; 
    /**
     * Row picked with Enter, F2 or a double click; null after Escape, cancel or confirmed filter
     * text.
     */
    private Object selectObject;
    /**
     * Every selected row on Enter, an empty list on a double click, and null after Escape, F2 or
     * confirmed filter text.
     */
    private List<Object> listObjects;
    /**
     * Key code seeded into the filter editor on activation; 0 or Enter means no seeding.
     */
    private int startChar;
    /**
     * Becomes true only through ColumnListener, and gates saving of the column settings and size
     * on close and on deactivation.
     */
    private boolean saveConfig;
    /**
     * Filter text confirmed with Enter, or the marker "cmd_F2" after F2 on a selected row; null in
     * the other outcomes.
     */
    private String newDescription;
    /**
     * Filter column whose editor gets focus on activation and is the target of the Escape/Enter
     * listener.
     */
    private int column;
    /**
     * Kept false while the constructor sets the first date, so that date change does not reload
     * the model.
     */
    private boolean flagdate;
    private final TableFilterHeader filter;
    
    
    /**
     * Creates new search form
     * @param model Data Model
     */
    public SearchForm(ListTableModel model) {
        // Defaults to column 0, no asterisk wildcards, no date chooser and the table's own
        // renderer.
        this(model, 0, false, false, null);
    }
    
    /**
     * Creates new search form
     * @param model Data Model
     * @param column Column whose filter editor receives the typed text
     * @param asterisk Whether the filter accepts asterisk wildcards
     */
    public SearchForm(ListTableModel model, int column, boolean asterisk) {
        this(model, column, asterisk, false, null);
    }
    
    /**
     * Creates new search form
     * @param model Data Model
     * @param column Column whose filter editor receives the typed text
     * @param asterisk Whether the filter accepts asterisk wildcards
     * @param isdate Whether the date chooser is shown
     */
    public SearchForm(ListTableModel model, int column, boolean asterisk, boolean isdate) {
        this(model, column, asterisk, isdate, null);
    }
    
    /**
     * Creates new search form
     * @param model Data Model
     * @param column Column whose filter editor receives the typed text
     * @param asterisk Whether the filter accepts asterisk wildcards
     * @param isdate Whether the date chooser is shown
     * @param renderer Default cell renderer, or null to keep the table's own
     */
    public SearchForm(ListTableModel model, int column, boolean asterisk, boolean isdate, TableCellRenderer renderer) {
        // Must run first, because it creates jdcFecha and tabBusqueda, which the following lines
        // use.
        initComponents();
        dataModel = model;
        // Lowered around setDate so the "date" property change fired here is ignored by
        // jdcFechaPropertyChange.
        flagdate = false;
        jdcFecha.setDate(Calendar.getInstance().getTime());
        jdcFecha.setVisible(isdate);
        flagdate = true;
        // Replaces the one-column placeholder model set in initComponents.
        tabBusqueda.setModel(dataModel);
        if (renderer != null) tabBusqueda.setDefaultRenderer(Object.class, renderer);
        dataModel.setReadOnly(true);
        newDescription = null;
        filter = new TableFilterHeader(tabBusqueda, false, asterisk);
        // Escape cancels. Enter with non-empty text clears any row result and returns the text as
        // newDescription. If the editor is not a JTextField the text stays empty, so Enter then
        // does nothing.
        filter.getEditor(column).addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {}
            @Override
            public void keyPressed(KeyEvent e) {
                String text = "";
                if (filter.getEditor(column) instanceof JTextField) {
                    text = ((JTextField)filter.getEditor(column)).getText();
                }
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancel();
                } else if (!text.isEmpty() && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectObject = null;
                    listObjects = null;
                    newDescription = text;
                    setVisible(false);
                }
            }
            @Override
            public void keyReleased(KeyEvent e) {}
        });
        this.column = column;
        // Configuracion
        saveConfig = false;
        // The path is set before loadColsSet, which reads the stored column settings for this
        // model name.
        TabSettings.setPath(dataModel.getTemplatePath());
        TabSettings.loadColsSet(tabBusqueda, dataModel.getModelName());
        // Establecer dimension
        if (TabSettings.getSizeForm() != null) {
            setSize(TabSettings.getSizeForm());
        }
        // Listeners
        for (int i = 0; i < tabBusqueda.getColumnCount(); i++) {
            TableColumn col = tabBusqueda.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jdcFecha = new JDateChooser();
        jScrollPane2 = new JScrollPane();
        tabBusqueda = new JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(null);
        // Modal, so the caller's setVisible(true) blocks until a handler hides the dialog.
        setModal(true);
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowDeactivated(WindowEvent evt) {
                formWindowDeactivated(evt);
            }
        });

        jPanel1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        jPanel1.setLayout(new GridBagLayout());

        jdcFecha.setDateFormatString("dd/MMM/yyyy");
        jdcFecha.setFocusable(false);
        jdcFecha.setFont(new Font("Tahoma", Font.PLAIN, 14)); // NOI18N
        jdcFecha.setMaximumSize(new Dimension(200, 23));
        jdcFecha.setMinimumSize(new Dimension(200, 23));
        jdcFecha.setPreferredSize(new Dimension(200, 23));
        jdcFecha.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                jdcFechaPropertyChange(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        jPanel1.add(jdcFecha, gridBagConstraints);

        tabBusqueda.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Datos"
            }
        ));
        tabBusqueda.setRowHeight(25);
        tabBusqueda.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tabBusquedaMouseClicked(evt);
            }
        });
        tabBusqueda.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tabBusquedaKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tabBusqueda);
        if (tabBusqueda.getColumnModel().getColumnCount() > 0) {
            tabBusqueda.getColumnModel().getColumn(0).setHeaderValue("Datos");
        }

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jScrollPane2, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tabBusquedaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tabBusquedaKeyPressed
        // Cleared first, so every key handled in the table starts without stale filter text.
        newDescription = null;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                selectObject = null;
                listObjects = null;
                setVisible(false);
                break;
            case KeyEvent.VK_F5:
                cargarDatos();
                break;
            case KeyEvent.VK_F2:
                if (evt.isControlDown() && evt.isShiftDown()) {
                    // Decoration can only change while the window is not displayable, hence
                    // dispose, toggle, then show again; dispose also fires windowClosed, which may
                    // save settings.
                    dispose();
                    setUndecorated(!isUndecorated());
                    setVisible(true);
                } else {
                    if (tabBusqueda.getSelectedRow() != -1) {
                        listObjects = null;
                        // View index is converted, because the filter header can hide or reorder
                        // rows. Example: view row 0 may be model row 7.
                        selectObject = dataModel.getRow(tabBusqueda.convertRowIndexToModel(tabBusqueda.getSelectedRow()));
                        newDescription = "cmd_F2";
                        setVisible(false);
                    }
                }
                break;
            case KeyEvent.VK_ENTER:
                // Blanks the key code so JTable's own Enter binding, looked up by key code after
                // listeners, does not move the selection.
                evt.setKeyCode(KeyEvent.VK_UNDEFINED);
                if (tabBusqueda.getSelectedRow() != -1) {
                    listObjects = new ArrayList<>();
                    for (int row : tabBusqueda.getSelectedRows()) {
                        // Collects every selected row in view order; selectObject is overwritten
                        // on each pass.
                        selectObject = dataModel.getRow(tabBusqueda.convertRowIndexToModel(row));
                        listObjects.add(selectObject);
                    }
                    // Resets selectObject to the row at getSelectedRow, the lowest selected view
                    // index. Example: view rows 2 and 5 give a two-item list and the row at view
                    // index 2.
                    selectObject = dataModel.getRow(tabBusqueda.convertRowIndexToModel(tabBusqueda.getSelectedRow()));
                    setVisible(false);
                }
                break;
            default:
                break;
        }
    }//GEN-LAST:event_tabBusquedaKeyPressed

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        // With rows, focus goes to the filter editor so typing filters at once. An empty table
        // gets focus itself.
        if (tabBusqueda.getRowCount() > 0) {
            tabBusqueda.clearSelection();
            JComponent component = filter.getEditor(column);
            component.requestFocus();
            // Replaces any text in the editor with the single seeded character; this runs on every
            // activation.
            if (component instanceof JTextField && startChar != 0 && startChar != KeyEvent.VK_ENTER) {
                ((JTextField)component).setText("" + (char)startChar);
            }
        } else {
            tabBusqueda.requestFocus();
        }
    }//GEN-LAST:event_formWindowActivated

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (saveConfig) {
            // Size and column layout are stored only when a width changed since construction.
            TabSettings.saveColsSet(tabBusqueda, dataModel.getModelName(), getSize());
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowDeactivated(WindowEvent evt) {//GEN-FIRST:event_formWindowDeactivated
        if (saveConfig) {
            // Also saved on deactivation, because an undecorated modal dialog may be hidden
            // without being closed.
            TabSettings.saveColsSet(tabBusqueda, dataModel.getModelName(), getSize());
        }
    }//GEN-LAST:event_formWindowDeactivated

    private void jdcFechaPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_jdcFechaPropertyChange
        // JDateChooser reports its selection as the "date" property; other property changes are
        // ignored.
        if (evt.getPropertyName().equals("date") && flagdate) {
            filter.getEditor(column).requestFocus();
            // The date must reach the model before cargarDatos, which reloads rows for that date.
            dataModel.setDate(jdcFecha.getDate());
            dataModel.cargarDatos();
        }
    }//GEN-LAST:event_jdcFechaPropertyChange

    private void tabBusquedaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tabBusquedaMouseClicked
        // A double click returns only the selected row; listObjects stays empty.
        if (evt.getClickCount() == 2 && tabBusqueda.getSelectedRow() != -1) {
            listObjects = new ArrayList<>();
            selectObject = dataModel.getRow(tabBusqueda.convertRowIndexToModel(tabBusqueda.getSelectedRow()));
            setVisible(false);
        }
    }//GEN-LAST:event_tabBusquedaMouseClicked
    
    /**
     * Public entry to reload the model's rows, for example before showing the dialog.
     */
    public void Busqueda() {
        cargarDatos();
    }
    
    private void cargarDatos() {
        dataModel.cargarDatos();
    }
    
    /**
     * Clears all three results so the caller sees no choice after Escape in the filter editor.
     */
    private void cancel() {
        selectObject = null;
        listObjects = null;
        newDescription = null;
        setVisible(false);
    }
    
    public Object getSelectObject() {
        return selectObject;
    }
    
    public List<?> getListObjects() {
        return listObjects;
    }
    
    public void setStartChar(int startChar) {
        this.startChar = startChar;
    }
    
    public void clearFilter() {
        filter.resetFilter();
    }
    
    public ListTableModel getModel() {
        return dataModel;
    }
    
    public String getNewDescription() {
        return newDescription;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JDateChooser jdcFecha;
    private JTable tabBusqueda;
    // End of variables declaration//GEN-END:variables
    
    class ColumnListener implements PropertyChangeListener {
        
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Only width changes mark the layout dirty; other column properties do not.
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }
    }
}
