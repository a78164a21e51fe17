/*
 * Tests of the list, span and search jobs through the example's forms over its H2 unit.
 */
package talledex.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import talledex.table.enu.DataState;
import talledex.table.example.Cliente;
import talledex.table.example.Ejemplo;
import talledex.table.frm.ListForm;
import talledex.table.frm.SpanForm;
import talledex.table.mod.DynamicTableModel;
import talledex.table.utl.FormatCellEditor;

class FormsTest {

    @BeforeAll
    static void seed() {
        Ejemplo.sembrar();
    }

    private static Cliente find(Long id) {
        EntityManager em = Ejemplo.DBM.getEntityManagerFactory().createEntityManager();
        try {
            return em.find(Cliente.class, id);
        } finally {
            em.close();
        }
    }

    @Test
    void listFormSavesNewRowValidatesAndDeletes() {
        ListForm form = Ejemplo.crearListForm();
        DynamicTableModel model = form.getModel();
        int rows = model.getRowCount();
        assertEquals(DataState.EMPTY, model.getState(rows - 1));
        int nombre = model.findColumn("nombre");
        model.setValueAt(12.5, rows - 1, model.findColumn("saldo"));
        form.guardar();
        assertEquals(rows + 1, model.getRowCount(), "required nombre missing: nothing saved");
        model.setValueAt("Nuevo", rows - 1, nombre);
        form.guardar();
        assertEquals(rows + 1, model.getRowCount());
        Cliente nuevo = (Cliente) model.getRow(rows - 1);
        assertEquals("Nuevo", find(nuevo.getId()).getNombre());
        model.setValueAt("Cambio", rows - 1, nombre);
        form.cancelar();
        assertEquals("Nuevo", model.getValueAt(rows - 1, nombre));
        model.removeRow(rows - 1);
        form.guardar();
        assertNull(find(nuevo.getId()));
        assertEquals(rows, model.getRowCount());
    }

    @Test
    void spanFormEditsSavesAndDeletes() {
        Ejemplo.ClienteSpan model = new Ejemplo.ClienteSpan(Ejemplo.DBM, null);
        SpanForm form = new SpanForm(model);
        model.setValueAt("Span", 1, 1);
        model.setValueAt("abc", 2, 1);
        assertNull(model.getValueAt(2, 1), "unparsable text leaves the cell");
        model.setValueAt("7.5", 2, 1);
        form.guardar();
        Long id = (Long) model.getValueAt(0, 1);
        assertEquals("Span", find(id).getNombre());
        form.eliminar();
        assertNull(find(id));
        assertNull(model.getValueAt(1, 1));
    }

    @Test
    void formatCellEditorConvertsText() {
        assertEquals(42L, FormatCellEditor.convert("42", Long.class));
        assertNull(FormatCellEditor.convert(" ", Double.class));
    }
}
