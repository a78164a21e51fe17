/*
 * Stand-in for the tablefilter-swing library's TableFilterHeader, written from this project's
 * callers only. It shows one text field per table column in a row above the table's header and
 * filters the rows as the user types: a row stays when the text of each filtered cell starts with
 * its field's text, ignoring case. With asterisk on, '*' matches any run of characters.
 */
package net.coderazzi.filters.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableFilterHeader {

    private final JTable table;
    private final boolean asterisk;
    private final List<JTextField> editors = new ArrayList<>();
    private final JPanel fields = new JPanel(null) {
        // Each field sits over its column, in the columns' current view order and widths.
        @Override
        public void doLayout() {
            int x = 0;
            for (int i = 0; i < table.getColumnCount(); i++) {
                int width = table.getColumnModel().getColumn(i).getWidth();
                editors.get(table.convertColumnIndexToModel(i)).setBounds(x, 0, width, getHeight());
                x += width;
            }
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(table.getColumnModel().getTotalColumnWidth(), editors.isEmpty() ? 0 : editors.get(0).getPreferredSize().height);
        }
    };
    private final JPanel header = new JPanel(new BorderLayout());

    /**
     * @param table table to filter
     * @param flag unused
     * @param asterisk whether '*' matches any run of characters
     */
    public TableFilterHeader(JTable table, boolean flag, boolean asterisk) {
        this.table = table;
        this.asterisk = asterisk;
        TableModel model = table.getModel();
        DocumentListener listener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        };
        for (int i = 0; i < model.getColumnCount(); i++) {
            JTextField field = new JTextField();
            field.getDocument().addDocumentListener(listener);
            editors.add(field);
            fields.add(field);
        }
        table.setRowSorter(new TableRowSorter<>(model));
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
                fields.revalidate();
            }

            public void columnMarginChanged(ChangeEvent e) {
                fields.revalidate();
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
        header.add(fields, BorderLayout.NORTH);
        // JTable sets its own header as the column header view when it is added to a window, so
        // the row is put back once that has happened.
        table.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 || (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                SwingUtilities.invokeLater(this::install);
            }
        });
        install();
    }

    private void install() {
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        if (scroll == null || scroll.getColumnHeader() != null && scroll.getColumnHeader().getView() == header) {
            return;
        }
        header.add(table.getTableHeader(), BorderLayout.CENTER);
        scroll.setColumnHeaderView(header);
    }

    private void applyFilter() {
        List<RowFilter<Object, Object>> filters = new ArrayList<>();
        for (int i = 0; i < editors.size(); i++) {
            String text = editors.get(i).getText();
            if (!text.isEmpty()) {
                String regex = asterisk ? Pattern.quote(text).replace("*", "\\E.*\\Q") : Pattern.quote(text);
                filters.add(RowFilter.regexFilter("(?is)^" + regex, i));
            }
        }
        ((TableRowSorter<?>) table.getRowSorter()).setRowFilter(RowFilter.andFilter(filters));
    }

    public JComponent getEditor(int column) {
        return editors.get(column);
    }

    public void resetFilter() {
        for (JTextField field : editors) {
            field.setText("");
        }
    }
}
