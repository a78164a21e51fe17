/*
 * Tests of the list and span jobs through the example's forms over its H2 unit: saving, column
 * editors, renderers, the column layout file and the span form's Enter key and colours.
 */
package talledex.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.persistence.EntityManager;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import talledex.table.enu.DataState;
import talledex.table.example.Cliente;
import talledex.table.example.Ejemplo;
import talledex.table.example.TipoCliente;
import talledex.table.frm.ListForm;
import talledex.table.frm.SpanForm;
import talledex.table.mod.DynamicTableModel;
import talledex.table.spn.SpanTable;
import talledex.table.utl.FormatCellRenderer;
import talledex.table.utl.SpanCellRenderer;
import talledex.table.utl.TabSettings;

/**
 * All tests share the database seeded once. Tests that change rows either cancel, delete what they
 * saved, or remove the layout file they made, so later tests still see the seeded rows.
 */
class FormsTest {

    @BeforeAll
    static void seed() {
        // With the US locale, numbers render with a dot decimal and comma grouping, as in "-250.5"
        // and "(1,234.50)", whatever the machine's locale.
        Locale.setDefault(Locale.US);
        Ejemplo.sembrar();
    }

    /**
     * Searches depth first through nested containers. A parent is listed before its own children,
     * in component order.
     */
    static <T> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static <T> T find(Container container, Class<T> type) {
        // Gives the first match and throws IndexOutOfBoundsException when there is none.
        return all(container, type).get(0);
    }

    /**
     * Hands a key press to the component's key listeners, as the focused component gets it.
     */
    static void press(Component component, int key) {
        // A press, not a typed character, with no modifiers. It goes straight to the key
        // listeners, so input-map bindings are not triggered.
        KeyEvent event = new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : component.getKeyListeners()) {
            listener.keyPressed(event);
        }
    }

    static Component render(JTable table, int row, int column) {
        // prepareRenderer also applies the table's selection and colour setup, which calling the
        // renderer alone would skip.
        return table.prepareRenderer(table.getCellRenderer(row, column), row, column);
    }

    private static Cliente cliente(Long id) {
        // A fresh EntityManager reads what is stored, not the form's in-memory rows. It gives null
        // once the record is deleted.
        EntityManager em = Ejemplo.DBM.getEntityManagerFactory().createEntityManager();
        try {
            return em.find(Cliente.class, id);
        } finally {
            em.close();
        }
    }

    private static Object[] items(JTable table, int column) {
        // Columns may have been moved, so the model index is converted to a view index before
        // looking up the column.
        TableColumn tableColumn = table.getColumnModel().getColumn(table.convertColumnIndexToView(column));
        JComboBox<?> combo = (JComboBox<?>) ((DefaultCellEditor) tableColumn.getCellEditor()).getComponent();
        Object[] items = new Object[combo.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = combo.getItemAt(i);
        }
        return items;
    }

    @Test
    void listFormSavesValidatesCancelsAndDeletes() {
        ListForm form = Ejemplo.crearListForm();
        JTable table = find(form, JTable.class);
        DynamicTableModel model = form.getModel();
        // The count includes the trailing empty row, so rows - 1 is that empty row.
        int rows = model.getRowCount();
        int nombre = model.findColumn("nombre");
        assertEquals(DataState.EMPTY, model.getState(rows - 1));
        // Writing into the empty row makes it NEW and appends another empty row, so the count
        // becomes rows + 1.
        model.setValueAt(12.5, rows - 1, model.findColumn("saldo"));
        form.guardar();
        assertEquals(DataState.NEW, model.getState(rows - 1), "required nombre missing: nothing saved");
        model.setValueAt("Nuevo", rows - 1, nombre);
        form.guardar();
        // After a successful save, the row holds the entity with its generated id.
        Cliente nuevo = (Cliente) model.getRow(rows - 1);
        assertEquals("Nuevo", cliente(nuevo.getId()).getNombre());
        model.setValueAt("Cambio", rows - 1, nombre);
        // cancelar reloads from the database, so the unsaved "Cambio" is lost.
        form.cancelar();
        assertEquals("Nuevo", model.getValueAt(rows - 1, nombre));
        model.setValueAt("Cambio", rows - 1, nombre);
        form.guardar();
        assertEquals("Cambio", cliente(nuevo.getId()).getNombre());
        // Index rows is the empty row that follows the saved one.
        table.changeSelection(rows, 0, false, false);
        form.eliminar();
        assertEquals(rows + 1, model.getRowCount(), "the empty row stays");
        table.changeSelection(rows - 1, table.convertColumnIndexToView(nombre), false, false);
        // Delete clears only the selected cell's value, leaving the row in place.
        press(table, KeyEvent.VK_DELETE);
        assertNull(model.getValueAt(rows - 1, nombre));
        // Removing a saved row queues it for deletion, and guardar then deletes it, which brings
        // the count back to rows.
        form.eliminar();
        form.guardar();
        assertNull(cliente(nuevo.getId()));
        assertEquals(rows, model.getRowCount());
    }

    @Test
    void listFormColumnEditors() {
        ListForm form = Ejemplo.crearListForm();
        JTable table = find(form, JTable.class);
        DynamicTableModel model = form.getModel();
        // The tipo column's combo lists the enum constants in declaration order.
        assertArrayEquals(TipoCliente.values(), items(table, model.findColumn("tipo")));
        form.setComboBox(Cliente.class, "referido");
        // The referido combo gets one item per loaded record, which excludes the empty row.
        assertEquals(model.getRowCount() - 1, items(table, model.findColumn("referido")).length);
        // Written straight into the model, this bypasses the editor. The three characters render
        // as three stars, and cancelar later reloads the stored value.
        model.setValueAt("abc", 0, model.findColumn("clave"));
        assertEquals("***", ((JLabel) render(table, 0, table.convertColumnIndexToView(model.findColumn("clave")))).getText());
        form.cancelar();
    }

    @Test
    void formatCellEditorGivesColumnTypeOrStaysOpen() {
        ListForm form = Ejemplo.crearListForm();
        JTable table = find(form, JTable.class);
        DynamicTableModel model = form.getModel();
        int saldo = model.findColumn("saldo");
        table.editCellAt(0, table.convertColumnIndexToView(saldo));
        JTextField field = (JTextField) table.getEditorComponent();
        field.setText("abc");
        // "abc" does not parse as saldo's class, so the editor refuses to stop and marks its
        // border red.
        assertFalse(table.getCellEditor().stopCellEditing());
        assertEquals(Color.RED, ((LineBorder) field.getBorder()).getLineColor());
        field.setText("99.5");
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(99.5, model.getValueAt(0, saldo));
        table.editCellAt(0, table.convertColumnIndexToView(saldo));
        // Blank text converts to null and is accepted.
        field.setText(" ");
        assertTrue(table.getCellEditor().stopCellEditing());
        assertNull(model.getValueAt(0, saldo));
        form.cancelar();
    }

    @Test
    void formatCellRendererFormatsByType() {
        ListForm form = Ejemplo.crearListForm();
        JTable table = find(form, JTable.class);
        int saldo = table.convertColumnIndexToView(form.getModel().findColumn("saldo"));
        assertEquals("-250.5", ((JTextField) render(table, 1, saldo)).getText(), "ListForm's renderer has no pattern");
        FormatCellRenderer renderer = new FormatCellRenderer("#,##0.00;(#,##0.00)");
        assertEquals("(1,234.50)", ((JTextField) renderer.getTableCellRendererComponent(table, -1234.5, false, false, 0, 0)).getText());
        // Calendar months count from 0, so 11 is December.
        Object date = new GregorianCalendar(2026, 11, 24).getTime();
        assertEquals("24/12/2026", ((JTextField) renderer.getTableCellRendererComponent(table, date, false, false, 0, 0)).getText());
        // Text between ~ marks is shown without them and centred, until setColAlignment gives that
        // column its own alignment.
        JTextField marked = (JTextField) renderer.getTableCellRendererComponent(table, "~x~", false, false, 0, 1);
        assertEquals("x", marked.getText());
        assertEquals(JFormattedTextField.CENTER, marked.getHorizontalAlignment());
        renderer.setColAlignment(1, JFormattedTextField.RIGHT);
        marked = (JTextField) renderer.getTableCellRendererComponent(table, "~x~", false, false, 0, 1);
        assertEquals(JFormattedTextField.RIGHT, marked.getHorizontalAlignment());
        // With the pattern, a zero BigDecimal with scale 8 shows as "0.00" rather than in exponent
        // form.
        assertEquals("0.00", ((JTextField) renderer.getTableCellRendererComponent(table, new BigDecimal("0E-8"), false, false, 0, 1)).getText());
    }

    @Test
    void listFormKeepsColumnLayoutAndSize() {
        ListForm form = Ejemplo.crearListForm();
        JTable table = find(form, JTable.class);
        // Puts model column 2 at view position 0.
        table.moveColumn(2, 0);
        TableColumn moved = table.getColumnModel().getColumn(0);
        // what a drag on the header leaves
        moved.setWidth(150);
        moved.setPreferredWidth(150);
        form.setSize(500, 300);
        // The layout and size saved when the form is closed are read back by the next form over
        // the same entity.
        form.dispose();
        try {
            ListForm again = Ejemplo.crearListForm();
            TableColumn first = find(again, JTable.class).getColumnModel().getColumn(0);
            assertEquals(2, first.getModelIndex());
            assertEquals(150, first.getPreferredWidth());
            assertEquals(new Dimension(500, 300), again.getSize());
        } finally {
            // Deleting the layout file lets other tests start from the default layout.
            new File(Ejemplo.DBM.getTemplatePath(), "Cliente.xml").delete();
        }
    }

    @Test
    void spanFormShowsEditsSavesAndDeletes() {
        // A null id gives a blank record to fill in.
        Ejemplo.ClienteSpan model = new Ejemplo.ClienteSpan(Ejemplo.DBM, null);
        SpanForm form = new SpanForm(model);
        // Row 1 is the field read back later as nombre. Row 0 is the id, which stays read-only.
        model.setValueAt("Span", 1, 1);
        model.setValueAt("abc", 2, 1);
        // "abc" cannot be converted to row 2's field type, so the write is skipped and the cell
        // stays null.
        assertNull(model.getValueAt(2, 1), "unparsable text leaves the cell");
        model.setValueAt("7.5", 2, 1);
        form.guardar();
        // After guardar, row 0 holds the id the database gave.
        Long id = (Long) model.getValueAt(0, 1);
        assertEquals("Span", cliente(id).getNombre());
        // A second model over the same id loads the stored record.
        Ejemplo.ClienteSpan saved = new Ejemplo.ClienteSpan(Ejemplo.DBM, id);
        SpanForm other = new SpanForm(saved);
        assertEquals(7.5, saved.getValueAt(2, 1));
        saved.setValueAt("Otro", 1, 1);
        // cancelar reloads the record, dropping the unsaved "Otro".
        other.cancelar();
        assertEquals("Span", saved.getValueAt(1, 1));
        SpanTable table = find(other, SpanTable.class);
        // This time the edit goes through the table's editor, whose converted value reaches
        // setValueAt.
        table.editCellAt(1, 1);
        ((JTextField) table.getEditorComponent()).setText("Otro");
        table.getCellEditor().stopCellEditing();
        other.guardar();
        assertEquals("Otro", cliente(id).getNombre());
        // After the delete, the model reloads a blank record, so nombre reads null.
        other.eliminar();
        assertNull(cliente(id));
        assertNull(saved.getValueAt(1, 1));
    }

    @Test
    void spanEnterMovesDownAndWraps() {
        SpanTable table = find(Ejemplo.crearSpanForm(null), SpanTable.class);
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Looks up the action the table's input map binds to Enter, as Swing would dispatch it.
        // The event argument is not used, so null is passed.
        Action action = table.getActionMap().get(table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(enter));
        table.changeSelection(1, 1, false, false);
        table.editCellAt(1, 1);
        ((JTextField) table.getEditorComponent()).setText("Ana");
        // One call both commits the edit and moves the selection to row 2, as the asserts check.
        action.actionPerformed(null);
        assertEquals("Ana", table.getValueAt(1, 1));
        assertEquals(2, table.getSelectedRow());
        // From row 2 this makes rowCount - 2 calls. With 5 rows the selection moves 3, 4, then
        // wraps to 0, and the column stays 1.
        for (int row = 2; row < table.getRowCount(); row++) {
            action.actionPerformed(null);
        }
        assertEquals(0, table.getSelectedRow());
        assertEquals(1, table.getSelectedColumn());
    }

    @Test
    void spanCellRendererColours() {
        // One light and one dark label background. The expected text colour is black on the light
        // one and white on the dark one.
        Color[] labels = {new Color(230, 230, 180), new Color(20, 30, 90)};
        Color[] texts = {Color.BLACK, Color.WHITE};
        try {
            for (int i = 0; i < labels.length; i++) {
                // The colour is set statically, so it applies to span forms made after this call.
                TabSettings.setTabColor(labels[i]);
                Component label = render(find(Ejemplo.crearSpanForm(null), SpanTable.class), 1, 0);
                assertEquals(labels[i], label.getBackground());
                assertEquals(texts[i], label.getForeground());
            }
        } finally {
            // Resetting to null keeps the chosen colour from leaking into other tests.
            TabSettings.setTabColor(null);
        }
        Ejemplo.ClienteSpan model = new Ejemplo.ClienteSpan(Ejemplo.DBM, null);
        SpanTable table = find(new SpanForm(model), SpanTable.class);
        // The model hands back the same cached renderer the table uses, so per-cell settings made
        // here show in the table.
        SpanCellRenderer renderer = (SpanCellRenderer) model.getCellRenderer();
        renderer.setCellBackColor(2, 1, Color.YELLOW);
        JLabel own = new JLabel("propio");
        // A renderer set for one cell replaces the default there, so that exact component is
        // returned.
        renderer.setRenderer(3, 1, (t, value, selected, focus, row, column) -> own);
        assertEquals(Color.YELLOW, render(table, 2, 1).getBackground());
        assertSame(own, render(table, 3, 1));
    }
}
