/*
 * Kind of cliente in the example; ListForm offers these constants in a combo box.
 */
package talledex.table.example;

public enum TipoCliente {
    PARTICULAR, EMPRESA, GOBIERNO
}
