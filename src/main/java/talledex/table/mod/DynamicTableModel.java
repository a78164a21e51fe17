/*
 * Editable ListTableModel of ListForm. Each row keeps a DataState: loaded rows are SAVED, and one
 * EMPTY row with a new instance stays at the end for typing a new record. Save writes the NEW,
 * MODIFIED and removed rows in one transaction; cargarDatos forgets unsaved edits and removals.
 * What an Evento key means is left to the subclass.
 */
package talledex.table.mod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;

import talledex.table.enu.DataState;

public abstract class DynamicTableModel extends ListTableModel {

    // Not initialised here: ListTableModel's constructor loads the rows through setRows before
    // this class's initialisers would run.
    private List<DataState> states;
    private List<Object> removed;

    public DynamicTableModel(DataBaseManager dbm, Class entityClass) {
        super(dbm, entityClass);
    }

    public DynamicTableModel(DataBaseManager dbm, Class entityClass, String namedQuery) {
        super(dbm, entityClass, namedQuery);
    }

    @Override
    protected void setRows(List<Object> loaded) {
        super.setRows(loaded);
        states = new ArrayList<>();
        for (int i = 0; i < loaded.size(); i++) {
            states.add(DataState.SAVED);
        }
        removed = new ArrayList<>();
        addEmptyRow();
    }

    private void addEmptyRow() {
        rows.add(newEntity(entityClass));
        states.add(DataState.EMPTY);
    }

    @Override
    protected void rowChanged(int row, Object value) {
        if (states.get(row) == DataState.EMPTY && value != null) {
            states.set(row, DataState.NEW);
            addEmptyRow();
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        } else if (states.get(row) == DataState.SAVED) {
            states.set(row, DataState.MODIFIED);
        }
    }

    public DataState getState(int row) {
        return states.get(row);
    }

    public void removeRow(int row) {
        DataState state = states.remove(row);
        Object entity = rows.remove(row);
        if (state == DataState.SAVED || state == DataState.MODIFIED) {
            removed.add(entity);
        }
        fireTableRowsDeleted(row, row);
    }

    /**
     * False when a NEW or MODIFIED row holds null in a field marked @Column(nullable = false) or
     * @Basic(optional = false).
     */
    public boolean DataValidate() {
        for (int row = 0; row < rows.size(); row++) {
            if (states.get(row) != DataState.NEW && states.get(row) != DataState.MODIFIED) {
                continue;
            }
            for (Field field : getFields()) {
                Column column = field.getAnnotation(Column.class);
                Basic basic = field.getAnnotation(Basic.class);
                boolean required = (column != null && !column.nullable()) || (basic != null && !basic.optional());
                if (required && readField(field, rows.get(row)) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void Save() {
        getDataBaseManager().inTransaction(em -> {
            for (int row = 0; row < rows.size(); row++) {
                if (states.get(row) == DataState.NEW) {
                    em.persist(rows.get(row));
                } else if (states.get(row) == DataState.MODIFIED) {
                    em.merge(rows.get(row));
                }
            }
            for (Object entity : removed) {
                removeById(em, entityClass, em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity));
            }
            return null;
        });
        removed.clear();
        for (int row = 0; row < states.size(); row++) {
            if (states.get(row) != DataState.EMPTY) {
                states.set(row, DataState.SAVED);
            }
        }
    }

    public abstract void Evento(String key);
}
