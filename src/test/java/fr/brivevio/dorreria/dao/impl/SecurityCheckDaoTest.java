package fr.brivevio.dorreria.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.brivevio.dorreria.dao.entities.SecurityCheck;

import org.junit.jupiter.api.Test;

/**
 * The last check is the one added most recently, and an update keeps its id.
 */
class SecurityCheckDaoTest {

    @Test
    void storesAndReadsBackTheLastCheck() {
        SecurityCheckDao dao = new SecurityCheckDao();
        dao.addSecurityCheck(new SecurityCheck("first", false));
        dao.addSecurityCheck(new SecurityCheck("second", false));

        SecurityCheck last = dao.getLastSecurityCheck();
        assertEquals("second", last.getLastValidationDateCrypted());
        assertFalse(last.isTemporaryPasswordUsed());

        last.setLastValidationDateCrypted("third");
        last.setTemporaryPasswordUsed(true);
        dao.updateSecurityCheck(last);
        SecurityCheck updated = dao.getLastSecurityCheck();
        // The same id shows that the update changed the row instead of adding a new one.
        assertEquals(last.getId(), updated.getId());
        assertEquals("third", updated.getLastValidationDateCrypted());
        assertTrue(updated.isTemporaryPasswordUsed());
    }
}
