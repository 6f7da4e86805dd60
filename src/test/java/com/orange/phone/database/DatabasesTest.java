package com.orange.phone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stores of the app's contact info database, as the application start opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    @Test
    public void blockedNumbersAreKeptApartByCauseAndUnblocked() {
        BlockedNumberStore store = BlockedNumberStore.getInstance();
        store.setNumberBlocked("+33612345678", true, BlockedHelper.BlockedCause.MANUAL);
        store.setNumberBlocked("+33698765432", true, BlockedHelper.BlockedCause.MALICIOUS_COMMUNITY);

        List<BlockedEntry> manual = store.getManuallyBlockedNumbers();
        List<BlockedEntry> auto = store.getAutoBlockedNumbers();
        assertEquals(1, manual.size());
        assertEquals(1, auto.size());
        assertEquals(2, store.getAllBlockedNumbers().size());

        store.setNumberBlocked("+33612345678", false, BlockedHelper.BlockedCause.MANUAL);
        assertTrue(store.getManuallyBlockedNumbers().isEmpty());
        assertEquals(1, store.getAllBlockedNumbers().size());
    }

    @Test
    public void aRepeatedSearchMovesToTheTopInsteadOfBeingAddedAgain() throws InterruptedException {
        SearchHistoryDao history = SearchHistoryDao.getInstance();
        history.saveSearch("anna");
        Thread.sleep(5);
        history.saveSearch("bob");
        Thread.sleep(5);
        history.saveSearch("anna");

        List<SearchHistoryEntry> entries = history.getHistory();
        assertEquals(2, entries.size());
        assertEquals("anna", entries.get(0).text);
        history.deleteEntry(entries.get(0).id);
        assertEquals("bob", ((SearchHistoryEntry) history.getHistory().get(0)).text);
        history.clearHistory();
        assertTrue(history.getHistory().isEmpty());
    }
}
