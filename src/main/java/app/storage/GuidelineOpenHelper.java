/*
 * Opens and versions a SQLite database that can live in any directory instead of the app's default
 * database folder, and defines its offline guideline, sync time and offline ebook tables. With no
 * directory set, both open methods defer to SQLiteOpenHelper. Otherwise they open dbPath + dbName
 * themselves, cache the handle in database and use the opening flag to reject re-entry from the
 * create, upgrade or open callbacks. openReadable first tries openWritable and falls back to a
 * read-only handle. openWritable runs onCreate or onUpgrade inside one transaction, and both
 * schema paths use addColumnIfMissing for columns that may already exist.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

/**
 * 支持自定义数据库路径的 SQLiteOpenHelper
 */
public class GuidelineOpenHelper extends SQLiteOpenHelper {

    private static final String logTag = "e";
    /**
     * Directory prefix joined to dbName by plain concatenation, so it needs a trailing separator:
     * a path of /data/x/ and a name of g.db give /data/x/g.db. Only the second constructor sets
     * it; the first leaves it null, which sends both open methods to the default helper.
     */
    private String dbPath; // 路径
    private String dbName;
    private SQLiteDatabase.CursorFactory factory;
    private int version;
    /**
     * Handle shared by both open methods. It may be read-only after the fallback in openReadable,
     * and openWritable later replaces it with a writable one.
     */
    private SQLiteDatabase database = null;
    /**
     * Set while a custom-path open is in progress. A callback that calls back into an open method
     * then fails with IllegalStateException instead of opening a second handle.
     */
    private boolean opening = false;

    public GuidelineOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    /**
     * 使用指定路径下的数据库
     *
     * @param context
     * @param path 数据库所在目录
     * @param version
     */
    public GuidelineOpenHelper(Context context, String path, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
        this.dbPath = path;
        this.dbName = dbName;
        this.factory = factory;
        this.version = version;
    }

    public synchronized SQLiteDatabase openReadable() {
        if (TextUtils.isEmpty(dbPath)) {
            // 默认的执行
            return super.getReadableDatabase();
        }

        // An open cached handle is returned here whether it is writable or read-only.
        if (database != null && database.isOpen()) {
            return database;
        }
        if (opening) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            // A writable handle is tried first, and only a SQLiteException leads to the read-only
            // path. With no name the database is in memory, so there is no file to reopen and the
            // error is rethrown.
            return openWritable();
        } catch (SQLiteException e) {
            if (dbName == null)
                throw e;
            Log.e(logTag, "Couldn't open " + dbName + " for writing (will try read-only):", e);
        }
        SQLiteDatabase databaseReadable = null;
        try {
            opening = true;
            String path = dbPath + dbName;
            databaseReadable = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot be created or upgraded, so a file whose stored version
            // differs from the target is rejected.
            if (databaseReadable.getVersion() != version) {
                throw new SQLiteException("Can't upgrade read-only database from version " + databaseReadable.getVersion() + " to " + version + ": " + path);
            }
            onOpen(databaseReadable);
            Log.w(logTag, "Opened " + dbName + " in read-only mode");
            database = databaseReadable;
            return database;
        } finally {
            opening = false;
            // Closes the read-only handle when it was not adopted, for example after the version
            // check throws.
            if (databaseReadable != null && databaseReadable != database)
                databaseReadable.close();
        }
    }

    public synchronized SQLiteDatabase openWritable() {
        if (TextUtils.isEmpty(dbPath)) {
            // 如果是默认的，我就调用它自己的方法
            return super.getWritableDatabase();
        }

        // A read-only cached handle is not returned here, so this call reopens the file writable
        // and replaces it.
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;
        }
        if (opening) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            opening = true;
            if (dbName == null) {
                // A null name opens an in-memory database.
                db = SQLiteDatabase.create(null);
            } else {
                // 加入自己的路径
                String path = dbPath + dbName;
                db = SQLiteDatabase.openOrCreateDatabase(path, factory);
            }
            // This local shadows the field: version is the stored user version, while this.version
            // is the target.
            int version = db.getVersion();
            if (this.version != version) {
                db.beginTransaction();
                try {
                    // A file that already holds guideline_offline but has a stored version of 0 is
                    // treated as version 1. It therefore goes through onUpgrade from 1 instead of
                    // onCreate.
                    if (version == 0 && hasGuidelineTable(db))
                        version = 1;
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        // Any other mismatch, including a stored version above the target, goes to
                        // onUpgrade.
                        onUpgrade(db, version, this.version);
                    }
                    // The new version is written inside the same transaction. If a create or
                    // upgrade statement throws, the schema changes and the version roll back
                    // together, and the handle is closed in the finally block below.
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            return db;
        } finally {
            opening = false;
            if (success) {
                // Once the new handle is ready, any previous one, such as a read-only fallback, is
                // closed; errors from closing it are ignored.
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null)
                    db.close();
            }
        }
    }

    private boolean hasGuidelineTable(SQLiteDatabase db) {
        if (db.isOpen()) {
            // COUNT always returns exactly one row, so moveToFirst below has a row to read,
            // holding 0 or 1.
            String sql = "SELECT COUNT(*)  AS CNT FROM sqlite_master WHERE type='table' AND name='guideline_offline'";
            Cursor c = db.rawQuery(sql, null);
            try {
                c.moveToFirst();
                int cnt = c.getInt(0);
                if (cnt > 0)
                    return true;
            } finally {
                c.close();
            }
        }
        // A closed handle or a count of zero reports the table as absent.
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DBSdcardHelper", "onCreate");
        String sql = "CREATE TABLE IF NOT EXISTS guideline_offline(id INTEGER primary key,branch_id INTEGER,branch_name varchar,type INTEGER,sub_type INTEGER, guideline_id  INTEGER,"
                + "guideline_sub_id INTEGER,title varchar, author varchar,publish_date varchar,file_id varchar,file_name varchar,file_new_name varchar,download_flag integer,time varchar,url varchar,userid varchar,"
                + "file_type varchar,del_flg varchar default 'N')";
        db.execSQL(sql);

        String sync_time_sql = "CREATE TABLE IF NOT EXISTS sync_time (type INTEGER , sync_time_client INTEGER, sync_time_server INTEGER, create_time varchar, update_time varchar,userid varchar)";
        db.execSQL(sync_time_sql);

        String eBookSql = "CREATE TABLE IF NOT EXISTS guideline_ebook_offline (id INTEGER primary key ,branch_id INTEGER,branch_name varchar,type INTEGER,sub_type INTEGER, guideline_id  INTEGER,"
                + "guideline_sub_id INTEGER,title varchar, author varchar,publish_date varchar,file_name varchar,file_type varchar,time varchar,url varchar, ebook_id LONG, ebook_content varchar)";
        db.execSQL(eBookSql);
        // insertEbook also writes file_id.
        addColumnIfMissing(db, "guideline_ebook_offline", "file_id", "varchar");

        // Relies on the android_metadata table Android adds to databases it opens, and stores
        // zh_CN as its locale.
        db.execSQL("UPDATE android_metadata SET locale='zh_CN'");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DBSdcardHelper", "onUpgrade");
        // The blocks are cumulative: each runs when the stored version is at or below its
        // threshold, so an older file takes every later step in order. For example, oldVersion 6
        // runs the sub_type update, creates the ebook table and adds the file_id columns.
        if (oldVersion <= 1) {
            // 离线数据增加url字段
            db.execSQL("ALTER TABLE guideline_offline ADD url TEXT;");
        }
        if (oldVersion <= 5) {
            // These ALTERs have no existence check. A failure throws out of onUpgrade and rolls
            // back the enclosing transaction in openWritable.
            db.execSQL("ALTER TABLE guideline_offline ADD userid varchar;");
            db.execSQL("ALTER TABLE guideline_offline ADD file_type varchar default 'web';");
            db.execSQL("ALTER TABLE guideline_offline ADD del_flg varchar default 'N';");
            String sync_time_sql = "CREATE TABLE IF NOT EXISTS sync_time (type INTEGER , sync_time_client INTEGER, sync_time_server INTEGER, create_time varchar, update_time varchar,userid varchar)";
            db.execSQL(sync_time_sql);
        }
        if (oldVersion <= 6) {
            // Rows with sub_type 0 are moved to 1.
            db.execSQL("UPDATE guideline_offline SET sub_type=1 WHERE sub_type=0");
        }
        if (oldVersion <= 8) {
            // 8 添加电子书离线表
            String eBookSql = "CREATE TABLE IF NOT EXISTS guideline_ebook_offline (id INTEGER primary key ,branch_id INTEGER,branch_name varchar,type INTEGER,sub_type INTEGER, guideline_id  INTEGER,"
                    + "guideline_sub_id INTEGER,title varchar, author varchar,publish_date varchar,file_name varchar,file_type varchar,time varchar,url varchar, ebook_id LONG, ebook_content varchar)";
            db.execSQL(eBookSql);
	    }
        if (oldVersion <= 10) {
            // 10 添加file_id
            addColumnIfMissing(db, "guideline_offline", "file_id", "varchar");
            addColumnIfMissing(db, "guideline_ebook_offline", "file_id", "varchar");
        }
    }

	private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        // A null or closed handle is skipped with a log entry and no change.
        if (db == null || !db.isOpen()) {
            Log.e("DatabaseError", "Database is null or not open");
            return;
		}

        Cursor cursor = null;
		boolean columnExists = false;

		try {
			cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
                    // PRAGMA table_info 的 name 列为字段名
                    if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                        columnExists = true;
						break;
					}
				}
			}
		} catch (Exception e) {
            Log.e("DatabaseError", "Error checking for column existence: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

		if (!columnExists) {
			try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
			} catch (SQLException e) {
                Log.e("DatabaseError", "Error adding column", e);
            }
        }
    }
}
