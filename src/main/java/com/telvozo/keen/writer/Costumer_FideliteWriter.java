package com.telvozo.keen.writer;

import com.telvozo.keen.CassandraManager;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import java.util.List;

/** Reads the former loyalty store's Costumer_Fidelite rows of a shop and marks them migrated. */
public class Costumer_FideliteWriter {

    /**
     * Shares the single CassandraManager instance and its HTTP client.
     */
    private final CassandraManager store = CassandraManager.getInstance();

    public List<Costumer_Fidelite> findBySiret(long siret) {
        return store.findCustomers(siret);
    }

    public void updateMigratedCustomer(String franchiseUuid, String id, String phone) {
        // The kind string is the remote path segment and must match the rows findBySiret reads.
        store.markMigrated("Costumer_Fidelite", franchiseUuid, id, phone);
    }
}
