/*
 * State of a row in a DynamicTableModel: read from the database, typed in but not saved, changed
 * since it was read, or the blank row kept at the end for new entries.
 */
package talledex.table.enu;

public enum DataState {
    SAVED, NEW, MODIFIED, EMPTY
}
