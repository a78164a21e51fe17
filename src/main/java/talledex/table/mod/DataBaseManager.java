/*
 * Holds the persistence unit the table models read and write through, and the folder where
 * TabSettings keeps the column layouts. The EntityManagerFactory is made once, on first use.
 */
package talledex.table.mod;

import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;

public class DataBaseManager {

    private final String persistenceUnit;
    private final String templatePath;
    private EntityManagerFactory emf;

    public DataBaseManager(String persistenceUnit, String templatePath) {
        this.persistenceUnit = persistenceUnit;
        this.templatePath = templatePath;
    }

    public synchronized EntityManagerFactory getEntityManagerFactory() {
        if (emf == null) {
            emf = Persistence.createEntityManagerFactory(persistenceUnit);
        }
        return emf;
    }

    /**
     * Runs work in one transaction of a new EntityManager, rolled back if it fails and closed
     * afterwards, and returns what the work gave.
     */
    public <T> T inTransaction(Function<EntityManager, T> work) {
        EntityManager em = getEntityManagerFactory().createEntityManager();
        EntityTransaction tx = em.getTransaction();
        try {
            tx.begin();
            T result = work.apply(em);
            tx.commit();
            return result;
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            em.close();
        }
    }

    public String getTemplatePath() {
        return templatePath;
    }
}
