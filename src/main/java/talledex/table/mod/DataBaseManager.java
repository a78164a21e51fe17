/*
 * Holds the persistence unit the table models read and write through, and the folder where
 * TabSettings keeps the column layouts. The EntityManagerFactory is made once, on first use.
 */
package talledex.table.mod;

import javax.persistence.EntityManagerFactory;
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

    public String getTemplatePath() {
        return templatePath;
    }
}
