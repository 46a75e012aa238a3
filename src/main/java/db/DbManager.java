/*
 * Owns one SQLite database file, opened or created when the class loads, and builds DAOs bound to
 * it.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppUtils;

import java.io.File;

public class DbManager {
	
	public static DbManager instance = new DbManager();
	public  String dbPath;
	public SQLiteDatabase database;


	public DbManager() {
		
		File path = new File(AppUtils.userCacheDir());
		if (!path.exists()) {
			path.mkdirs();
		}

		// The database file is sdkdata.db inside the user cache directory, which is created first
		// if it is missing.
		dbPath = path.getAbsolutePath() + "/" + "sdkdata" + ".db";
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
	}

	public static DbManager getInstance() {
		if(instance == null){
			instance = new DbManager();
		}
		return instance;
	}

	/**
	 * Builds the DAO through its no-arg constructor and inits it against the shared database. The
	 * DAO is returned even when init reports false, and null is returned only when reflection
	 * fails.
	 */
	public synchronized <T extends BaseDao<M>,M> T openDao(Class<T> daoClass,Class<M> entity)
	{
		
		T baseDao = null;
		
		try {
			baseDao = daoClass.newInstance();
			baseDao.init(entity, this.database);
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return baseDao;
	}
	
}
