package com.telvozo.keen.writer;

import com.telvozo.keen.CassandraManager;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import java.util.List;

/** Reads the former loyalty store's Transaction_Fidelite rows of a shop and marks them migrated. */
public class Transaction_FideliteWriter {

    private final CassandraManager store = CassandraManager.getInstance();

    public List<Transaction_Fidelite> findBySiret(long siret) {
        return store.findTransactions(siret);
    }

    public void updateMigratedTransaction(String franchiseUuid, String id, String phone) {
        // The kind string is the remote path segment and must match the rows findBySiret reads,
        // here Transaction_Fidelite.
        store.markMigrated("Transaction_Fidelite", franchiseUuid, id, phone);
    }
}
