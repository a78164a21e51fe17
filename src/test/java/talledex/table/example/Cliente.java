/*
 * Entity of the example program and the tests: a cliente with a required name, a balance, a
 * start date, a password, a kind and the cliente who referred it.
 */
package talledex.table.example;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@NamedQueries({
    // findAll orders by id; sembrar uses it only to test whether the table is empty.
    @NamedQuery(name = "Cliente.findAll", query = "SELECT c FROM Cliente c ORDER BY c.id"),
    @NamedQuery(name = "Cliente.findByAlta", query = "SELECT c FROM Cliente c WHERE c.alta <= :date ORDER BY c.id")
})
public class Cliente {

    @Id
    @GeneratedValue
    private Long id;
    // A cliente persisted without a name is refused by the database.
    @Column(nullable = false)
    private String nombre;
    private Double saldo;
    // Only the day is stored, so the time of day set by Ejemplo.dias is dropped and findByAlta
    // compares whole days.
    @Temporal(TemporalType.DATE)
    private Date alta;
    private String clave;
    // Stored by constant name, so reordering TipoCliente is harmless but renaming a constant
    // breaks stored rows.
    @Enumerated(EnumType.STRING)
    private TipoCliente tipo;
    @ManyToOne
    private Cliente referido;

    // JPA needs this constructor to build loaded rows.
    public Cliente() {
    }

    // Leaves id to the generator and clave and referido null.
    public Cliente(String nombre, Double saldo, Date alta, TipoCliente tipo) {
        this.nombre = nombre;
        this.saldo = saldo;
        this.alta = alta;
        this.tipo = tipo;
    }

    public Long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    // Returns the name, so a Cliente written into a table cell prints as that name, and a cliente
    // without one prints as null.
    @Override
    public String toString() {
        return nombre;
    }
}
