/*
 * Example program: a desktop with a ListForm and a SpanForm over the Cliente table of an H2
 * database in memory, a toolbar that sends nuevo, cancelar, guardar, eliminar and evento to the
 * selected form, and a Buscar button that opens a SearchForm and prints what was chosen.
 */
package talledex.table.example;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import talledex.table.frm.InternalForm;
import talledex.table.frm.ListForm;
import talledex.table.frm.SearchForm;
import talledex.table.frm.SpanForm;
import talledex.table.mod.DataBaseManager;
import talledex.table.mod.DynamicTableModel;
import talledex.table.mod.ListTableModel;
import talledex.table.spn.SpanModel;
import talledex.table.utl.SearchCellEditor;

public class Ejemplo {

    /**
     * One manager shared by sembrar and by every model the factory methods build, so the seeded
     * rows and the forms use the same unit.
     */
    public static final DataBaseManager DBM = new DataBaseManager("ejemplo", "target/talledex-settings");

    public static class ClienteModel extends DynamicTableModel {

        public ClienteModel(DataBaseManager dbm) {
            super(dbm, Cliente.class);
        }

        /**
         * For key F9 with three rows loaded, it prints "Evento F9: 3 filas".
         */
        @Override
        public void Evento(String key) {
            System.out.println("Evento " + key + ": " + getRowCount() + " filas");
        }
    }

    public static class ClienteSpan extends SpanModel {

        /**
         * A span model over the single cliente with the given id.
         */
        public ClienteSpan(DataBaseManager dbm, Object id) {
            super(dbm, Cliente.class, id);
        }

        @Override
        public void Evento(String key) {
            System.out.println("Evento " + key);
        }
    }

    /**
     * Adds three clientes when the table is empty; the last one starts ten days from today, so
     * the search dialog shows it only for a later date.
     */
    public static void sembrar() {
        // Uses its own EntityManager, closed in finally whether or not seeding happens.
        EntityManager em = DBM.getEntityManagerFactory().createEntityManager();
        try {
            // The emptiness check keeps repeated calls, from the tests and from main, from adding
            // the three clientes twice.
            if (em.createNamedQuery("Cliente.findAll").getResultList().isEmpty()) {
                em.getTransaction().begin();
                em.persist(new Cliente("Ana Perez", 1500.0, dias(-30), TipoCliente.PARTICULAR));
                em.persist(new Cliente("Luis Gomez", -250.5, dias(-5), TipoCliente.EMPRESA));
                em.persist(new Cliente("Marta Ruiz", 80.0, dias(10), TipoCliente.GOBIERNO));
                em.getTransaction().commit();
            }
        } finally {
            em.close();
        }
    }

    /**
     * Offsets now by the given number of days, negative for the past: dias(-5) is five days ago at
     * the current time of day.
     */
    private static Date dias(int dias) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dias);
        return calendar.getTime();
    }

    public static ListForm crearListForm() {
        ListForm form = new ListForm(new ClienteModel(DBM));
        form.setTitle("Clientes");
        // The tipo column offers the TipoCliente constants in a combo box.
        form.setComboBox(TipoCliente.class, "tipo");
        form.setDateChooser("alta");
        form.setPasswordChar("clave");
        // The referido cell searches a ListTableModel built with no named query, unlike the one in
        // crearSearchForm.
        form.setEditor(new SearchCellEditor(new ListTableModel(DBM, Cliente.class), 1), "referido");
        return form;
    }

    public static SpanForm crearSpanForm(Object id) {
        SpanForm form = new SpanForm(new ClienteSpan(DBM, id));
        form.setTitle("Cliente");
        return form;
    }

    public static SearchForm crearSearchForm() {
        // Built on findByAlta, so the dialog lists only clientes whose alta is on or before its
        // date; the tests expect two of the three seeded rows at first.
        return new SearchForm(new ListTableModel(DBM, Cliente.class, "Cliente.findByAlta"), 1, true, true);
    }

    public static void main(String[] args) {
        // Seeds before building the window, so the list has a first row for the SpanForm below.
        sembrar();
        // The Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("talledex table - ejemplo");
            JDesktopPane desktop = new JDesktopPane();
            JToolBar toolbar = new JToolBar();
            String[] acciones = {"Nuevo", "Cancelar", "Guardar", "Eliminar", "Evento"};
            for (String accion : acciones) {
                JButton button = new JButton(accion);
                button.addActionListener(e -> {
                    // Each toolbar button acts on the desktop's selected internal frame and does
                    // nothing when none is selected or it is not an InternalForm.
                    JInternalFrame selected = desktop.getSelectedFrame();
                    if (selected instanceof InternalForm) {
                        InternalForm form = (InternalForm) selected;
                        switch (accion) {
                            case "Nuevo" -> form.nuevo();
                            case "Cancelar" -> form.cancelar();
                            case "Guardar" -> form.guardar();
                            case "Eliminar" -> form.eliminar();
                            // The default branch covers "Evento", the only name left, and always
                            // sends key F9.
                            default -> form.evento("F9");
                        }
                    }
                });
                toolbar.add(button);
            }
            JButton buscar = new JButton("Buscar");
            buscar.addActionListener(e -> {
                SearchForm search = crearSearchForm();
                search.setLocationRelativeTo(frame);
                // The results are read once setVisible returns, then the dialog is disposed; a
                // fresh dialog is built on each press.
                search.setVisible(true);
                System.out.println("getSelectObject: " + search.getSelectObject());
                System.out.println("getListObjects: " + search.getListObjects());
                System.out.println("getNewDescription: " + search.getNewDescription());
                search.dispose();
            });
            toolbar.add(buscar);
            frame.add(toolbar, BorderLayout.NORTH);
            frame.add(desktop, BorderLayout.CENTER);
            ListForm list = crearListForm();
            list.setBounds(10, 10, 760, 260);
            // Opens the span on the id of the list's first row, so the list must hold at least one
            // cliente.
            SpanForm span = crearSpanForm(((Cliente) list.getModel().getRow(0)).getId());
            span.setBounds(10, 280, 400, 290);
            desktop.add(list);
            desktop.add(span);
            list.setVisible(true);
            span.setVisible(true);
            frame.setSize(800, 640);
            // Closing the main window ends the program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }
}
