/*
 * Hands out lazily created, process-wide single instances of two storage objects. The getters are
 * synchronized statics, so concurrent first calls build only one instance. The context passed on
 * the creating call is the one the instance keeps, and later contexts are ignored.
 */
package app.storage;

import android.content.Context;

import app.util2.NetworkUtils;

public class DbManager {

    private static LocalDataStore guidelineDatabase = null;
    private static GuidelineOfflineDb userGuidelineDatabase = null;

    public synchronized static LocalDataStore getGuidelineDatabase(Context context) {
        if (guidelineDatabase == null) {
            guidelineDatabase = new LocalDataStore(context);
        }
        return guidelineDatabase;
    }

    public synchronized static GuidelineOfflineDb getUserGuidelineDatabase(Context context) throws Exception {
        // Without network the cached offline database is dropped and an exception carrying the
        // unavailable message is thrown. The next call made with network builds a fresh instance.
        if (!NetworkUtils.isAvailable()) {
            userGuidelineDatabase = null;
            throw new Exception(NetworkUtils.getUnavailableMessage());
        } else {
            if (userGuidelineDatabase == null)
                userGuidelineDatabase = new GuidelineOfflineDb(context);
        }
        return userGuidelineDatabase;
    }
}
