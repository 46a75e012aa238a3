package app.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.guideline.model.SearchLog;

/** The local store behind search history and the page caches. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    private static SearchLog search(String q, String userId) {
        SearchLog log = new SearchLog();
        log.q = q;
        log.userid = userId;
        log.time = System.currentTimeMillis();
        return log;
    }

    @Test
    public void searchHistoryKeepsEachQueryOncePerUserNewestFirst() {
        LocalDataStore store = DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication());
        store.saveSearchLog(search("高血压", "7"));
        store.saveSearchLog(search("糖尿病", "7"));
        store.saveSearchLog(search("高血压", "7"));
        store.saveSearchLog(search("肺炎", "8"));

        List<String> queries = new ArrayList<>();
        for (SearchLog log : store.getSearchLogs("7")) {
            queries.add(log.q);
        }
        assertEquals(List.of("高血压", "糖尿病"), queries);

        store.clearSearchLog("7");
        assertEquals(0, store.getSearchLogs("7").size());
        assertEquals(1, store.getSearchLogs("8").size());
    }

    @Test
    public void aPageCacheHoldsTheLatestCopy() throws Exception {
        LocalDataStore store = DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication());
        store.saveCache("home", "first");
        Thread.sleep(2);
        store.saveCache("home", "second");

        assertEquals("second", store.getCache("home"));
        assertEquals(1, store.deleteCache("home"));
    }
}
