/*
 * Hands out one shared DAO per table, each created lazily through DbManager.openDao. It uses
 * double-checked locking on the class, with volatile fields so that a DAO assigned inside the lock
 * is fully visible to other threads. If openDao returns null, the field stays null and the next
 * call tries again.
 */
package db;

import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.DbHistory;
import com.dramelor.sdk.entry.Site;

public class DaoProvider {

	public volatile static BaseDao downloadDao;

	public volatile static BaseDao likeDao;

	public volatile static BaseDao historyDao;

	@SuppressWarnings("unchecked")
	public static BaseDao getHistoryDao() {
		if (historyDao == null) {
			synchronized (DaoProvider.class) {
				if (historyDao == null) {
					historyDao = DbManager.getInstance().openDao(HistoryDao.class, DbHistory.class);
				}
			}
		}
		return historyDao;
	}

	@SuppressWarnings("unchecked")
	public static BaseDao getDownloadDao() {
		if (downloadDao == null) {
			synchronized (DaoProvider.class) {
				if (downloadDao == null) {
					downloadDao = DbManager.getInstance().openDao(DownloadDao.class, Content.class);
				}
			}
		}
		return downloadDao;
	}

	@SuppressWarnings("unchecked")
	public static BaseDao getLikeDao() {
		if (likeDao == null) {
			synchronized (DaoProvider.class) {
				if (likeDao == null) {
					likeDao = DbManager.getInstance().openDao(LikeDao.class, Site.class);
				}
			}
		}
		return likeDao;
	}
}
