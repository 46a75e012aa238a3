/*
 * Exercises LocalDataStore's drug search history directly, with no screen. Keywords are saved per
 * user id, read back by observing that user's history and taking the first emission, and deleted
 * per user.
 */
package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.storage.LocalDataStore;
import cn.dorvebex.drug.bean.Drug;

/** #74 drug search: the keywords the drug search screen keeps per user, shown by its history panel and cleared there. */
@RunWith(RobolectricTestRunner.class)
public class DrugSearchHistoryTest {

    @Test
    public void keywordsAreKeptOncePerUserAndCleared() {
        LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());
        store.saveSearchHistory("阿莫西林", "42");
        store.saveSearchHistory("布洛芬", "42");
        // Saving a keyword the user already has does not add a second entry, so user 42 ends with
        // two keywords.
        store.saveSearchHistory("阿莫西林", "42");
        store.saveSearchHistory("头孢", "7");

        List<Drug> history = store.observeDrugSearch("42").blockingFirst();
        assertEquals(2, history.size());
        assertEquals(1, store.observeDrugSearch("7").blockingFirst().size());

        // deleteDrugSearch reports whether anything was removed: true the first time and false
        // once the history is empty. User 7's entry stays untouched.
        assertTrue(store.deleteDrugSearch("42"));
        assertTrue(store.observeDrugSearch("42").blockingFirst().isEmpty());
        assertFalse(store.deleteDrugSearch("42"));
        assertEquals(1, store.observeDrugSearch("7").blockingFirst().size());
    }

    @Test
    public void aKeywordSearchedAgainStaysInTheOtherUsersHistory() {
        LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());
        store.saveSearchHistory("阿司匹林", "42");
        store.saveSearchHistory("阿司匹林", "7");
        // Repeating a keyword for user 42 must not drop user 7's copy of the same keyword.
        store.saveSearchHistory("阿司匹林", "42");

        assertEquals(1, store.observeDrugSearch("42").blockingFirst().size());
        assertEquals("阿司匹林", store.observeDrugSearch("7").blockingFirst().get(0).getName());
    }
}
