/*
 * Table model over the rows of one JPA entity class, loaded by a named query (by default
 * "<SimpleName>.findAll"). Each persistent field of the entity is a column, named after the field;
 * cells are read and written through the fields. A query parameter named "date" gets the model's
 * date, today until setDate changes it.
 */
package talledex.table.mod;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.Parameter;
import javax.persistence.Query;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.swing.table.AbstractTableModel;

public class ListTableModel extends AbstractTableModel {

    private final DataBaseManager dataBaseManager;
    protected final Class<?> entityClass;
    private final String namedQuery;
    private final List<Field> fields;
    protected List<Object> rows;
    private Date date = new Date();
    private boolean readOnly;

    public ListTableModel(DataBaseManager dbm, Class entityClass) {
        this(dbm, entityClass, entityClass.getSimpleName() + ".findAll");
    }

    public ListTableModel(DataBaseManager dbm, Class entityClass, String namedQuery) {
        this.dataBaseManager = dbm;
        this.entityClass = entityClass;
        this.namedQuery = namedQuery;
        this.fields = persistentFields(entityClass);
        cargarDatos();
    }

    /**
     * The persistent fields of an entity class (not static, transient or synthetic) in declaration
     * order, made accessible.
     */
    public static List<Field> persistentFields(Class<?> entityClass) {
        List<Field> list = new ArrayList<>();
        for (Field field : entityClass.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic() && !field.isAnnotationPresent(Transient.class)) {
                field.setAccessible(true);
                list.add(field);
            }
        }
        return list;
    }

    public static Object readField(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void writeField(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A new instance of the entity class through its no-argument constructor.
     */
    public static Object newEntity(Class<?> entityClass) {
        try {
            return entityClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Removes the entity with that id, found again in em, so edits made to a copy are not written.
     */
    public static void removeById(EntityManager em, Class<?> entityClass, Object id) {
        Object found = em.find(entityClass, id);
        if (found != null) {
            em.remove(found);
        }
    }

    public void cargarDatos() {
        EntityManager em = dataBaseManager.getEntityManagerFactory().createEntityManager();
        try {
            cargarDatos(em.createNamedQuery(namedQuery));
        } finally {
            em.close();
        }
    }

    public void cargarDatos(Query query) {
        for (Parameter<?> parameter : query.getParameters()) {
            if ("date".equals(parameter.getName()) && !query.isBound(parameter)) {
                query.setParameter("date", date, TemporalType.DATE);
            }
        }
        setRows(new ArrayList<>(query.getResultList()));
        fireTableDataChanged();
    }

    /**
     * Replaces the rows with freshly loaded ones.
     */
    protected void setRows(List<Object> loaded) {
        rows = loaded;
    }

    /**
     * Called after a value was written into a row.
     */
    protected void rowChanged(int row, Object value) {
    }

    protected List<Field> getFields() {
        return fields;
    }

    public Object getRow(int row) {
        return rows.get(row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return fields.size();
    }

    @Override
    public String getColumnName(int column) {
        return fields.get(column).getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return MethodType.methodType(fields.get(column).getType()).wrap().returnType();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !readOnly && !fields.get(column).isAnnotationPresent(Id.class);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return readField(fields.get(column), rows.get(row));
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (value != null && !getColumnClass(column).isInstance(value)) {
            return;
        }
        writeField(fields.get(column), rows.get(row), value);
        fireTableCellUpdated(row, column);
        rowChanged(row, value);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getModelName() {
        return entityClass.getSimpleName();
    }

    public String getTemplatePath() {
        return dataBaseManager.getTemplatePath();
    }

    public DataBaseManager getDataBaseManager() {
        return dataBaseManager;
    }
}
