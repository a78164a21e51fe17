/*
 * Tests of the search jobs over the example's H2 unit: the filter header, SearchForm's keys and
 * date chooser, and SearchCellEditor opening the dialog from a ListForm cell.
 */
package talledex.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static talledex.table.FormsTest.all;
import static talledex.table.FormsTest.find;
import static talledex.table.FormsTest.press;

import com.toedter.calendar.JDateChooser;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import talledex.table.example.Ejemplo;
import talledex.table.frm.ListForm;
import talledex.table.frm.SearchForm;
import talledex.table.mod.DynamicTableModel;
import talledex.table.mod.ListTableModel;

class SearchTest {

    /**
     * Seeds once for the whole class, and every row count below assumes exactly the three clientes
     * that sembrar adds, with the alta of Marta Ruiz ten days ahead.
     */
    @BeforeAll
    static void seed() {
        Ejemplo.sembrar();
    }

    /**
     * Returns the text field at the given index among those in the scroll pane's column header
     * view, which holds the filter row; callers pass a model column index, as findColumn gives in
     * the first test.
     */
    private static JTextField filterField(Container form, int column) {
        JScrollPane scroll = find(form, JScrollPane.class);
        return all((Container) scroll.getColumnHeader().getView(), JTextField.class).get(column);
    }

    @Test
    void filterHeaderHidesRowsAndClearFilterShowsThem() {
        ListForm form = Ejemplo.crearListForm();
        JTable table = find(form, JTable.class);
        JTextField nombre = filterField(form, form.getModel().findColumn("nombre"));
        // A filter field keeps only rows whose cell text begins with the field's text, ignoring
        // case, so "lu" leaves Luis Gomez alone of the three.
        nombre.setText("lu");
        assertEquals(1, table.getRowCount());
        // With '*' as a wildcard, "*ez" keeps names with "ez" after any prefix, which Marta Ruiz
        // lacks.
        nombre.setText("*ez");
        assertEquals(2, table.getRowCount(), "Ana Perez and Luis Gomez");
        // The dialog starts with two of the three rows, so "an" in column 1 must drop one of them
        // for the count to fall to 1.
        SearchForm search = Ejemplo.crearSearchForm();
        JTable rows = find(search, JTable.class);
        filterField(search, 1).setText("an");
        assertEquals(1, rows.getRowCount());
        // clearFilter empties the typed text, bringing the count back to the two rows the date
        // allows.
        search.clearFilter();
        assertEquals(2, rows.getRowCount());
        search.dispose();
    }

    @Test
    void searchFormEnterF2AndEscapeInTable() {
        SearchForm search = Ejemplo.crearSearchForm();
        JTable table = find(search, JTable.class);
        ListTableModel model = search.getModel();
        // With two rows selected, Enter returns both as a list, in table order, and the first one
        // as the single selection.
        table.setRowSelectionInterval(0, 1);
        press(table, KeyEvent.VK_ENTER);
        assertEquals(List.of(model.getRow(0), model.getRow(1)), search.getListObjects());
        assertSame(model.getRow(0), search.getSelectObject());
        // The same dialog is reused, so each key press must replace what the previous one set:
        // after F2 the list from Enter is gone and the description names the command.
        table.setRowSelectionInterval(1, 1);
        press(table, KeyEvent.VK_F2);
        assertSame(model.getRow(1), search.getSelectObject());
        assertEquals("cmd_F2", search.getNewDescription());
        assertNull(search.getListObjects());
        press(table, KeyEvent.VK_ESCAPE);
        assertNull(search.getSelectObject());
        assertNull(search.getNewDescription());
        search.dispose();
    }

    @Test
    void searchFormFilterTextEscapeAndDate() {
        SearchForm search = Ejemplo.crearSearchForm();
        JTable table = find(search, JTable.class);
        JTextField field = filterField(search, 1);
        // A row is chosen first, so the checks after the typed text show that Enter in the field
        // drops that earlier choice.
        table.setRowSelectionInterval(0, 0);
        press(table, KeyEvent.VK_ENTER);
        field.setText("Zoe");
        // Enter in a filter field takes its text as a new description instead of a row.
        press(field, KeyEvent.VK_ENTER);
        assertEquals("Zoe", search.getNewDescription());
        assertNull(search.getSelectObject());
        assertNull(search.getListObjects());
        press(field, KeyEvent.VK_ESCAPE);
        assertNull(search.getNewDescription());
        // Clearing removes "Zoe", which matched no row.
        search.clearFilter();
        assertEquals(2, table.getRowCount(), "Marta Ruiz starts in ten days");
        // Twenty days ahead passes the alta of Marta Ruiz, ten days ahead, so the findByAlta
        // condition alta <= date now takes all three rows.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 20);
        find(search, JDateChooser.class).setDate(later.getTime());
        assertEquals(3, table.getRowCount());
        search.dispose();
    }

    @Test
    void searchCellEditorWritesChosenRow() {
        ListForm form = Ejemplo.crearListForm();
        // The form gets a desktop inside a showing frame, as in Ejemplo's main, before its cell is
        // edited.
        JFrame frame = new JFrame();
        JDesktopPane desktop = new JDesktopPane();
        frame.add(desktop);
        desktop.add(form);
        form.setBounds(0, 0, 700, 250);
        form.setVisible(true);
        frame.setSize(800, 600);
        frame.setVisible(true);
        JTable table = find(form, JTable.class);
        DynamicTableModel model = form.getModel();
        // Model index of the referido column; editCellAt takes a view index, hence the conversion
        // below.
        int referido = model.findColumn("referido");
        // Chooses the one row left once the typed letter has filtered the dialog's rows.
        Timer chooser = new Timer(200, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof SearchForm && window.isShowing()) {
                    JTable rows = find((SearchForm) window, JTable.class);
                    if (rows.getRowCount() == 1) {
                        rows.setRowSelectionInterval(0, 0);
                        press(rows, KeyEvent.VK_ENTER);
                    }
                }
            }
        });
        // The timer must start before editCellAt, because the test relies on editCellAt returning
        // only after the dialog closes; the timer is stopped right after it.
        chooser.start();
        try {
            // The typed 'L' is the event that starts the edit, and the test expects it to reach
            // the dialog as filter text, leaving Luis Gomez as the only row.
            KeyEvent letter = new KeyEvent(table, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'L');
            table.editCellAt(0, table.convertColumnIndexToView(referido), letter);
        } finally {
            // Stopping in finally keeps the timer from pressing keys during later tests if editing
            // throws; the frame is disposed either way.
            chooser.stop();
            frame.dispose();
        }
        // The written value is a Cliente, and String.valueOf goes through its toString, which
        // returns the name.
        assertEquals("Luis Gomez", String.valueOf(model.getValueAt(0, referido)));
        // Calls cancelar on the edited form, as the Cancelar button does in Ejemplo.
        form.cancelar();
    }
}
