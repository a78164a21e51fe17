/*
 * Table model of SpanForm: one record of a JPA entity shown as a column of labels (the persistent
 * fields' names) beside a column of values. Edited text is converted to the field's type as
 * FormatCellEditor does; cargarDatos, Save and Delete find, merge and remove the record. What an
 * Evento key means is left to the subclass.
 */
package talledex.table.spn;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import talledex.table.mod.DataBaseManager;
import talledex.table.mod.ListTableModel;
import talledex.table.utl.FormatCellEditor;
import talledex.table.utl.SpanCellRenderer;

/**
 * Each row of the table is one persistent field, in declaration order, and there are always two
 * columns: column 0 is the field's name and column 1 is its value on record.
 */
public abstract class SpanModel extends AbstractTableModel {

    private final DataBaseManager dataBaseManager;
    private final Class<?> entityClass;
    private final List<Field> fields;
    /**
     * Null while the record has not been stored. Save sets it from the merged record, and Delete
     * clears it, so cargarDatos then starts a blank record.
     */
    private Object id;
    /**
     * Detached, because the EntityManager that found it is closed at once. Edits made through
     * setValueAt reach the database only through Save's merge.
     */
    private Object record;
    /**
     * Made on first request and kept, so colours or renderers set on it for single cells survive
     * later calls. getCellEditor, by contrast, makes a new editor each time.
     */
    private SpanCellRenderer renderer;

    public SpanModel(DataBaseManager dbm, Class entityClass, Object id) {
        this.dataBaseManager = dbm;
        this.entityClass = entityClass;
        this.fields = ListTableModel.persistentFields(entityClass);
        this.id = id;
        cargarDatos();
    }

    public void cargarDatos() {
        EntityManager em = dataBaseManager.getEntityManagerFactory().createEntityManager();
        try {
            // When id is null no lookup is made. An id that is no longer stored makes find give
            // null, and both cases fall to the blank instance below, so record is never null
            // afterwards.
            record = id == null ? null : em.find(entityClass, id);
        } finally {
            em.close();
        }
        if (record == null) {
            record = ListTableModel.newEntity(entityClass);
        }
        fireTableDataChanged();
    }

    public void Save() {
        // The record is replaced by the copy merge returns, which carries the id given at commit.
        // The next Save then merges that same row instead of inserting another.
        record = dataBaseManager.inTransaction(em -> em.merge(record));
        id = dataBaseManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(record);
        fireTableDataChanged();
    }

    public void Delete() {
        if (id != null) {
            dataBaseManager.inTransaction(em -> {
                ListTableModel.removeById(em, entityClass, id);
                return null;
            });
        }
        // With id cleared, cargarDatos loads a fresh blank record, so a deleted record's values no
        // longer show.
        id = null;
        cargarDatos();
    }

    public boolean isLabelCell(int row, int col) {
        return col == 0;
    }

    @Override
    public int getRowCount() {
        return fields.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int row, int col) {
        return col == 0 ? fields.get(row).getName() : ListTableModel.readField(fields.get(row), record);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Id fields stay read-only, and so do all labels in column 0.
        return col == 1 && !fields.get(row).isAnnotationPresent(Id.class);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col != 1) {
            return;
        }
        Field field = fields.get(row);
        // Only typed text is converted. Values that are not Strings, such as those
        // FormatCellEditor has already converted, are written as they are.
        if (value instanceof String) {
            try {
                // wrap turns a primitive field type such as double into Double, so convert can use
                // its String constructor. For example, "7.5" gives 7.5. Text that does not parse
                // returns before writing, so the cell keeps its old value.
                value = FormatCellEditor.convert((String) value, MethodType.methodType(field.getType()).wrap().returnType());
            } catch (IllegalArgumentException ex) {
                return;
            }
        }
        ListTableModel.writeField(field, record, value);
        fireTableCellUpdated(row, col);
    }

    public String getModelName() {
        return entityClass.getSimpleName();
    }

    public TableCellRenderer getCellRenderer() {
        if (renderer == null) {
            renderer = new SpanCellRenderer();
        }
        return renderer;
    }

    public TableCellEditor getCellEditor() {
        return new FormatCellEditor();
    }

    public abstract void Evento(String key);
}
