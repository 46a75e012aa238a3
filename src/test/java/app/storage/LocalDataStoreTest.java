/*
 * Checks the SQLite stores reached through DbManager and GuidelineOfflineDb. Search logs are kept
 * per user, de-duplicated and newest first, and clearing one user leaves others. A page cache
 * returns the most recent save and holds one row per key. The offline library store is refused
 * without an active network. Rows in an older offline database under external storage are counted
 * together with the current ones.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.SearchLog;

/** The local stores behind search history, the page caches and the offline library. */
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
        // The repeated query for user 7 moves to the front and is not listed twice, and user 8's
        // query stays out of user 7's list.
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
        // The 2 ms pause gives the second save a later clock time than the first.
        Thread.sleep(2);
        store.saveCache("home", "second");

        assertEquals("second", store.getCache("home"));
        // deleteCache returns the number of rows removed. A count of 1 means the second save
        // replaced the first rather than adding a row.
        assertEquals(1, store.deleteCache("home"));
    }

    @Test
    public void theOfflineLibraryOpensOnlyWithANetwork() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, getUserGuidelineDatabase throws with the network-unavailable
        // message instead of returning a store.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            DbManager.getUserGuidelineDatabase(RuntimeEnvironment.getApplication());
            fail("no network, no offline library");
        } catch (Exception e) {
            assertEquals("当前网络不可用，请检查网络设置", e.getMessage());
        }

        // A connected Wi-Fi network is enough for the same call to return a store.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertNotNull(DbManager.getUserGuidelineDatabase(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anOldInstallsOfflineRowsJoinTheOnesAlreadyKept() {
        GuidelineOfflineDb current = new GuidelineOfflineDb(RuntimeEnvironment.getApplication());
        GuidelineOffline kept = new GuidelineOffline();
        kept.userid = "7";
        kept.url = "https://api.guideapp.example/f/kept.pdf";
        // The current store holds one row before the old database exists.
        current.saveOffline(kept);
        // External storage is reported as mounted, so the old install's directory can be created
        // under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String oldDir = Environment.getExternalStorageDirectory().getPath() + "/dorvebex_guideline/db/";
        new File(oldDir).mkdirs();
        // Builds the old database at schema version 15 in that directory, with one row that has
        // only a title.
        SQLiteDatabase old = new GuidelineOpenHelper(RuntimeEnvironment.getApplication(), oldDir,
                "dorvebex_guideline_offline.db", null, 15).openWritable();
        ContentValues row = new ContentValues();
        row.put("title", "旧版离线指南");
        old.insert("guideline_offline", null, row);
        old.close();

        // A newly built GuidelineOfflineDb counts 2 with a null argument, the kept row plus the
        // old file's row, so opening it takes in the older database.
        assertEquals(2, new GuidelineOfflineDb(RuntimeEnvironment.getApplication()).countDownloaded(null));
    }
}
