/*
 * Keeps the app's offline-file records in a local SQLite database opened through
 * GuidelineOpenHelper. guideline_offline holds one row per saved file, with del_flg ('N' live, 'Y'
 * removed) and a download_flag state. guideline_ebook_offline holds ebook content keyed by
 * guideline_id and sub_type, and sync_time holds client and server sync times per type and user.
 * The constructor copies rows from legacy database directories into the current database when
 * storage is available, then deletes those directories. Each public method fetches a fresh
 * readable or writable handle into the shared db field before touching a table, so no separate
 * open call is needed.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.SyncTime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import app.util2.DateUtils;
import app.util2.AppInitializer;

import app.util2.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidelineOfflineDb {
	private static final String LOG_TAG = "GuidelineOfflineDb";
	/**
	 * The same version is passed to the current helper and to every legacy helper, so an old
	 * database is opened at the schema version the copy code expects.
	 */
	private static int DB_VERSION = 15;
	private GuidelineOpenHelper helper;
	/**
	 * Shared handle that almost every method overwrites with a fresh handle from the helper. It is
	 * not closed here, so it stays open between calls.
	 */
	private SQLiteDatabase db;

	/**
	 * Legacy locations under the storage root. Both are migrated and then removed by the
	 * constructor.
	 */
	private final String dbDirPath;
	private final String databasesDirPath;

	/**
	 * 构造
	 */
	public GuidelineOfflineDb(Context context) {
		dbDirPath = NetworkUtils.getStorageRoot() + "/dorvebex_guideline/db/";
		databasesDirPath = NetworkUtils.getStorageRoot() + "/dorvebex_guideline/databases/";
		// The current database is named without a directory, unlike the legacy helpers built in
		// migrateLegacyDb, which receive a directory path.
		helper = new GuidelineOpenHelper(context, "dorvebex_guideline_offline.db", null, DB_VERSION);
		// Without available storage the legacy directories are neither read nor deleted, so they
		// are checked again on the next construction.
		if (NetworkUtils.isStorageAvailable()) {
			migrateLegacyDb(dbDirPath, context);
			migrateLegacyDb(databasesDirPath, context);
		}
	}

	//发现旧的数据库目录后，将数据迁移到新的数据库，然后删除该目录
	private void migrateLegacyDb(String dbDirPath, Context context) {
		// 发现旧版本数据库，将数据迁移
		File file = new File(dbDirPath);
		// Copying happens only if the directory exists. The deletion below runs either way, which
		// does nothing harmful when there is nothing to delete.
		if (file.exists()) {
			// 连接旧数据库
			GuidelineOpenHelper helper2 = new GuidelineOpenHelper(context, dbDirPath, "dorvebex_guideline_offline.db", null, DB_VERSION);
			// 迁移数据
			copyRows(helper2);
		}
		// 删除此目录
		try {
			// Contents go first and the directory second, because File.delete removes only an
			// empty directory. If deleteContents throws, file.delete is skipped and the directory
			// is left behind, so the next construction finds it and copies its rows again.
			AppInitializer.deleteContents(file);
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every row of the legacy guideline_offline and sync_time tables and inserts each one
	 * into the current database through db.
	 */
	private void copyRows(GuidelineOpenHelper helper2) {
		SQLiteDatabase db2 = helper2.openReadable();
		db = helper.getReadableDatabase();
		// 迁移离线指南表
		String selectSql1 = "select * from guideline_offline";
		// Both cursors are opened up front. The second is walked only after the first loop has
		// finished and its cursor is closed.
		Cursor cursor = db2.rawQuery(selectSql1, null);
		// 迁移同步时间表
		String selectSql2 = "select * from sync_time";
		Cursor cursor2 = db2.rawQuery(selectSql2, null);

		// On an empty table moveToFirst finds no row and isAfterLast is true at once, so the loop
		// body never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContentValues cv = new ContentValues();
			// The old id is not copied: each migrated row gets a fresh id, so rows from both old
			// directories and rows already in the current database do not clash.
			cv.put("branch_id", cursor.getInt(cursor.getColumnIndex("branch_id")));
			cv.put("branch_name", cursor.getString(cursor.getColumnIndex("branch_name")));
			cv.put("type", cursor.getInt(cursor.getColumnIndex("type")));
			cv.put("sub_type", cursor.getInt(cursor.getColumnIndex("sub_type")));
			cv.put("guideline_id", cursor.getInt(cursor.getColumnIndex("guideline_id")));
			cv.put("guideline_sub_id", cursor.getInt(cursor.getColumnIndex("guideline_sub_id")));
			cv.put("title", cursor.getString(cursor.getColumnIndex("title")));
			cv.put("author", cursor.getString(cursor.getColumnIndex("author")));
			cv.put("publish_date", cursor.getString(cursor.getColumnIndex("publish_date")));
			cv.put("file_name", cursor.getString(cursor.getColumnIndex("file_name")));
			cv.put("file_new_name", cursor.getString(cursor.getColumnIndex("file_new_name")));
			// download_flag and del_flg are copied unchanged, so soft-deleted and partly
			// downloaded rows keep their state after migration.
			cv.put("download_flag", cursor.getInt(cursor.getColumnIndex("download_flag")));
			cv.put("time", cursor.getString(cursor.getColumnIndex("time")));
			cv.put("url", cursor.getString(cursor.getColumnIndex("url")));
			cv.put("file_id", cursor.getString(cursor.getColumnIndex("file_id")));
			cv.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
			cv.put("file_type", cursor.getString(cursor.getColumnIndex("file_type")));
			cv.put("del_flg", cursor.getString(cursor.getColumnIndex("del_flg")));
			// The result of insert is ignored, so a row that fails to insert is skipped without
			// notice.
			db.insert("guideline_offline", null, cv);
			cursor.moveToNext();
		}
		cursor.close();

		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			ContentValues values = new ContentValues();
			values.put("type", cursor2.getInt(cursor2.getColumnIndex("type")));
			// sync_time_client is read as an int and sync_time_server as a string, and each is
			// stored as read.
			values.put("sync_time_client", cursor2.getInt(cursor2.getColumnIndex("sync_time_client")));
			values.put("sync_time_server", cursor2.getString(cursor2.getColumnIndex("sync_time_server")));
			values.put("create_time", cursor2.getString(cursor2.getColumnIndex("create_time")));
			values.put("update_time", cursor2.getString(cursor2.getColumnIndex("update_time")));
			values.put("userid", cursor2.getString(cursor2.getColumnIndex("userid")));
			// Rows are added next to any existing row for the same type and userid. findSyncTime
			// then uses whichever matching row its query returns first.
			db.insert("sync_time", null, values);
			cursor2.moveToNext();
		}
		cursor2.close();
		// Only the legacy handle is closed. The current handle stays in db for later calls.
		db2.close();
	}

	/**
	 * 更新删除状态
	 *
	 * @param id
	 * @param delFlg
	 */
	public int updateDelFlag(long id, String delFlg) {
		// Sets del_flg and refreshes time together. getUpdateJson selects rows whose time is later
		// than the last client sync, so the new timestamp is what gets this change reported.
		ContentValues cv = new ContentValues();
		cv.put("del_flg", delFlg);
		//修改时间
		cv.put("time", DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));

		db = helper.getWritableDatabase();
		// Returns the number of rows updated, which is 0 when no row has this id.
		return db.update("guideline_offline",
				cv, "id=?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * 插入电子书数据
	 *
	 * @param item
	 */
	public long insertEbook(GuidelineOffline item) {
		// Writes to the ebook table without checking for an existing row. Saving twice stores two
		// rows, and findEbook returns the first one.
		db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("branch_id", item.branch_id);
		cv.put("branch_name", item.branch_name);
		cv.put("type", item.type);
		cv.put("guideline_id", item.guideline_id);
		cv.put("guideline_sub_id", item.guideline_sub_id);
		cv.put("sub_type", item.sub_type);
		cv.put("title", item.title);
		cv.put("author", item.author);
		cv.put("publish_date", item.publish_date);
		cv.put("file_name", item.file_name);
		cv.put("file_type", item.file_type);
		//创建时间
		cv.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		cv.put("url", item.url);
		cv.put("file_id", item.file_id);
		cv.put("ebook_id", item.ebook_id);
		cv.put("ebook_content", item.ebook_content);

		// Returns the new row id, or -1 if the insert fails.
		return db
				.insert("guideline_ebook_offline", null, cv);
	}

	/**
	 * 保存离线到数据库
	 *
	 * @param item
	 */
	public long saveOffline(GuidelineOffline item) {
		// Looks up an existing live row first, so repeated saves of the same file by the same user
		// return one id instead of adding rows. item.userid and item.url must not be null, because
		// Android rejects null selection arguments.
		db = helper.getWritableDatabase();
		//先查询该文件是否离线,如果已离线,则返回该id
		Cursor c = db.query("guideline_offline", null, "userid=? and url=? and del_flg=?", new String[]{item.userid, item.url, "N"}, null, null, null);
		// Only rows with del_flg 'N' count as existing. After markDeleted sets a row to 'Y',
		// saving the same userid and url inserts a new row with a new id.
		if (c.moveToFirst()) {
			// The id is read with getInt and widened to long.
			long id = c.getInt(c.getColumnIndex("id"));
			c.close();
			return id;
		}
		c.close();
		// 加入数据库
		ContentValues cv = new ContentValues();
		cv.put("branch_id", item.branch_id);
		cv.put("branch_name", item.branch_name);
		cv.put("type", item.type);
		cv.put("sub_type", item.sub_type);
		cv.put("guideline_id", item.guideline_id);
		cv.put("guideline_sub_id", item.guideline_sub_id);
		cv.put("title", item.title);
		cv.put("author", item.author);
		cv.put("publish_date", item.publish_date);
		// download_flag comes from the caller. file_new_name is not set here; markDownloaded fills
		// it in later.
		cv.put("download_flag", item.download_flag);
		cv.put("url", item.url);
		cv.put("file_id", item.file_id);
		//首次插入,设置时间
		if (TextUtils.isEmpty(item.time))
			cv.put("time",
					DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		else
			cv.put("time", item.time);
		cv.put("userid", item.userid);
		cv.put("file_name", item.file_name);
		cv.put("file_type", item.file_type);
		// New rows always start live, whatever del_flg the item carries.
		cv.put("del_flg", "N");
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("guideline_offline", null, cv);
	}

	/**
	 * 获取离线条数
	 */
	public int countDownloaded(Integer downloadFlag) {
		// Counts live rows only. With live flags 1, 2 and 2 plus one deleted row, a null argument
		// gives 3 and an argument of 2 gives 2.
		String sql = "SELECT COUNT(1) AS num FROM "
				+ "guideline_offline" + " WHERE del_flg='N' ";
		if (downloadFlag != null) {
			// The flag is appended as a bare number. Leaving it null drops the condition and
			// counts all live rows.
			sql += " AND download_flag=" + downloadFlag;
		}
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		int rst = 0;
		// COUNT always yields exactly one row, so the result of moveToFirst need not be checked.
		c.moveToFirst();
		rst = c.getInt(c.getColumnIndex("num"));
		c.close();
		return rst;
	}

	/**
	 * 删除记录
	 */
	public void deleteDownloaded() {
		// Removes rows outright rather than setting del_flg. It matches on download_flag alone, so
		// rows of every user and every del_flg are removed.
		String sql = "DELETE FROM " + "guideline_offline"
				+ " WHERE  download_flag=1";
		db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * 删除电子书
	 *
	 * @param guideline_id
	 * @param sub_type
	 * @return
	 */
	public int deleteEbook(long guideline_id, long sub_type) {
		// Removes every ebook row matching both keys and returns how many were removed.
		db = helper.getWritableDatabase();
		String where = "guideline_id=? and sub_type=?";
		String[] whereValue = {String.valueOf(guideline_id),
				String.valueOf(sub_type)};
		return db.delete(
				"guideline_ebook_offline", where,
				whereValue);
	}

	/**
	 * 将离线状态更改为已删除
	 */
	public int markDeleted(long id) {
		// Soft delete: the row stays in the table, but lookups filtering on del_flg 'N' no longer
		// see it. Clearing file_new_name and download_flag drops the download state. The fresh
		// time lets getUpdateJson report del_flg 'Y'.
		db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("del_flg", "Y");
		cv.put("file_new_name", "");
		cv.put("download_flag", 0);
		cv.put("time", DateUtils.formatDate(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
		return db.update("guideline_offline",
				cv, "id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * Removes rows outright, and only when all four values match. url must not be null, because
	 * Android rejects null selection arguments.
	 */
	public int deleteOffline(long userid, long guideline_id,
							 long guideline_sub_id, String url) {
		db = helper.getWritableDatabase();
		String where = "userid=? AND guideline_id=? AND guideline_sub_id=? AND url=?";
		String[] whereValue = {String.valueOf(userid),
				String.valueOf(guideline_id), String.valueOf(guideline_sub_id),
				url};
		return db
				.delete("guideline_offline", where,
						whereValue);
	}

	/**
	 * 根据指南ID,获取离线对象
	 *
	 * @param guideline_id
	 */
	public GuidelineOffline findByGuidelineId(long guideline_id) {
		// Returns the first live row with type 2 for this guideline, or null when there is none.
		// branch fields and time are left unset on the result.
		GuidelineOffline item = null;
		db = helper.getReadableDatabase();
		Cursor c = db.query("guideline_offline", null,
				"guideline_id=? and del_flg=? and type=?", new String[]{
						String.valueOf(guideline_id), "N",
						String.valueOf(2)}, null,
				null, null);
		// A new cursor is positioned before the first row, so moveToNext lands on row one, just as
		// moveToFirst would.
		if (c.moveToNext()) {
			item = new GuidelineOffline();
			item.id = c.getInt(c.getColumnIndex("id"));
			item.type = c.getInt(c.getColumnIndex("type"));
			item.sub_type = c.getInt(c.getColumnIndex("sub_type"));
			item.guideline_id = c.getLong(c.getColumnIndex("guideline_id"));
			item.userid = c.getString(c.getColumnIndex("userid"));
			item.guideline_sub_id = c.getLong(c
					.getColumnIndex("guideline_sub_id"));
			// 时间
			item.publish_date = c.getString(c.getColumnIndex("publish_date"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.author = c.getString(c.getColumnIndex("author"));
			item.file_name = c.getString(c.getColumnIndex("file_name"));
			item.file_type = c.getString(c.getColumnIndex("file_type"));
			item.file_new_name = c.getString(c
					.getColumnIndex("file_new_name"));
			item.download_flag = c.getInt(c.getColumnIndex("download_flag"));
			item.url = c.getString(c.getColumnIndex("url"));
			item.file_id = c.getString(c.getColumnIndex("file_id"));
		}
		c.close();
		return item;
	}

	/**
	 * 读取离线电子书记录
	 *
	 * @param guideline_id
	 * @param sub_type
	 * @return
	 */
	public GuidelineOffline findEbook(long guideline_id, long sub_type) {
		// The two numbers are placed straight into the SQL text. The first matching row is
		// returned.
		db = helper.getReadableDatabase();
		String selectSql = "select * from guideline_ebook_offline where guideline_id="
				+ guideline_id + " and sub_type=" + sub_type;
		Cursor cPosition = db.rawQuery(selectSql, null);
		// 移动到首行
		if (!cPosition.moveToFirst()) {
			cPosition.close();
			return null;
		}
		// id is left at the default of GuidelineOffline here, while listEbooks sets it to -1.
		GuidelineOffline item = new GuidelineOffline();
		item.branch_id = cPosition.getInt(cPosition
				.getColumnIndex("branch_id"));
		item.branch_name = cPosition.getString(cPosition
				.getColumnIndex("branch_name"));
		item.type = cPosition.getInt(cPosition.getColumnIndex("type"));
		item.guideline_id = cPosition.getInt(cPosition
				.getColumnIndex("guideline_id"));
		item.guideline_sub_id = cPosition.getInt(cPosition
				.getColumnIndex("guideline_sub_id"));
		item.sub_type = cPosition.getInt(cPosition.getColumnIndex("sub_type"));
		item.title = cPosition.getString(cPosition.getColumnIndex("title"));
		item.author = cPosition.getString(cPosition.getColumnIndex("author"));
		item.publish_date = cPosition.getString(cPosition
				.getColumnIndex("publish_date"));
		item.file_name = cPosition.getString(cPosition
				.getColumnIndex("file_name"));
		item.file_type = cPosition.getString(cPosition
				.getColumnIndex("file_type"));
		item.time = cPosition.getString(cPosition.getColumnIndex("time"));
		item.url = cPosition.getString(cPosition.getColumnIndex("url"));
		item.file_id = cPosition.getString(cPosition.getColumnIndex("file_id"));
		item.ebook_id = cPosition.getLong(cPosition.getColumnIndex("ebook_id"));
		item.ebook_content = cPosition.getString(cPosition
				.getColumnIndex("ebook_content"));
		cPosition.close();
		return item;
	}

	/**
	 * 读取离线电子书的列表
	 *
	 * @return
	 */
	public ArrayList<GuidelineOffline> listEbooks() {
		// Returns the ebook rows in the order the query yields them, as GuidelineOffline items.
		ArrayList<GuidelineOffline> l = new ArrayList<GuidelineOffline>();
		db = helper.getReadableDatabase();
		String selectSql = "select * from guideline_ebook_offline";
		Cursor cPosition = db.rawQuery(selectSql, null);
		cPosition.moveToFirst();
		// The loop ends at the first row whose second column, in table order, is null. Rows after
		// it are not read.
		while (!cPosition.isAfterLast() && (cPosition.getString(1) != null)) {
			GuidelineOffline item = new GuidelineOffline();
			item.branch_id = cPosition.getInt(cPosition
					.getColumnIndex("branch_id"));
			item.branch_name = cPosition.getString(cPosition
					.getColumnIndex("branch_name"));
			item.type = cPosition.getInt(cPosition.getColumnIndex("type"));
			item.guideline_id = cPosition.getInt(cPosition
					.getColumnIndex("guideline_id"));
			item.guideline_sub_id = cPosition.getInt(cPosition
					.getColumnIndex("guideline_sub_id"));
			item.sub_type = cPosition.getInt(cPosition
					.getColumnIndex("sub_type"));
			item.title = cPosition.getString(cPosition.getColumnIndex("title"));
			item.author = cPosition.getString(cPosition
					.getColumnIndex("author"));
			item.publish_date = cPosition.getString(cPosition
					.getColumnIndex("publish_date"));
			item.file_name = cPosition.getString(cPosition
					.getColumnIndex("file_name"));
			item.file_type = cPosition.getString(cPosition
					.getColumnIndex("file_type"));
			item.time = cPosition.getString(cPosition.getColumnIndex("time"));
			item.url = cPosition.getString(cPosition.getColumnIndex("url"));
			item.file_id = cPosition.getString(cPosition
					.getColumnIndex("file_id"));
			item.ebook_id = cPosition.getLong(cPosition
					.getColumnIndex("ebook_id"));
			item.ebook_content = cPosition.getString(cPosition
					.getColumnIndex("ebook_content"));
			// Every item built from the ebook table gets id -1 instead of a row id.
			item.id = -1;
			l.add(item);
			cPosition.moveToNext();
		}
		cPosition.close();
		return l;
	}

	/**
	 * 将离线状态填入附件集合
	 *
	 * @param l
	 */
	public void fillAttachments(ArrayList<GuidelineAttachment> l) {
		// Fills a.guideline_offline for each attachment that has a live offline row. Attachments
		// with no match keep whatever value they already had.
		if (l == null || l.size() == 0)
			return;
		Cursor c = null;

		// When no live rows exist at all, the per-attachment queries are skipped entirely.
		if (this.countDownloaded(null) == 0) {
			return;
		}
		db = helper.getReadableDatabase();
		for (GuidelineAttachment a : l) {
			if (a == null)
				continue;
			long guideline_sub_id = a.guideline_sub_id;
			// A positive sub id selects the sub-id lookup; otherwise the guideline id is used. For
			// example, sub id 0 with guideline 42 queries guideline_id=42 and the attachment's
			// file_url. file_url must not be null, because Android rejects null selection
			// arguments.
			if (guideline_sub_id > 0) {
				c = db.query(
						"guideline_offline",
						null,
						"guideline_sub_id=? AND url=? AND del_flg='N'",
						new String[]{String.valueOf(guideline_sub_id),
								a.file_url}, null, null, null);
			} else {
				c = db.query(
						"guideline_offline",
						null,
						"guideline_id=? AND url=? AND del_flg='N'",
						new String[]{
								String.valueOf(a.guideline_id),
								a.file_url}, null,
						null, null);
			}
			// Only the first matching row is attached, even if several match.
			if (c.moveToFirst()) {
				GuidelineOffline item = new GuidelineOffline();
				item.id = c.getInt(c.getColumnIndex("id"));
				item.type = c.getInt(c.getColumnIndex("type"));
				item.sub_type = c.getInt(c.getColumnIndex("sub_type"));
				item.guideline_id = c.getLong(c.getColumnIndex("guideline_id"));
				item.guideline_sub_id = c.getLong(c
						.getColumnIndex("guideline_sub_id"));
				// 时间
				item.publish_date = c.getString(c
						.getColumnIndex("publish_date"));
				item.title = c.getString(c.getColumnIndex("title"));
				item.author = c.getString(c.getColumnIndex("author"));
				item.file_name = c.getString(c.getColumnIndex("file_name"));
				item.file_new_name = c.getString(c
						.getColumnIndex("file_new_name"));
				item.download_flag = c.getInt(c
						.getColumnIndex("download_flag"));
				item.url = c.getString(c.getColumnIndex("url"));
				item.file_id = c.getString(c.getColumnIndex("file_id"));
				a.guideline_offline = item;
			}
			// Each cursor is closed inside the loop, so at most one is open at a time.
			c.close();
		}
		if (c != null)
			c.close();
	}

	/**
	 * 取得增量更新JSON
	 *
	 * @param sync_time_client
	 * @return
	 */
	public JSONArray getUpdateJson(int type, int sync_time_client, long userid) {
		// Builds one JSON object for each row of this type and user whose time is later than the
		// client sync time, newest id first.
		JSONArray j = new JSONArray();
		StringBuilder sql = new StringBuilder(120);
		sql.append(" SELECT ")
				.append(" id,branch_id, type,sub_type,guideline_id,guideline_sub_id, ")
				.append(" url,file_type,del_flg,userid,time ").append(" FROM ")
				.append("guideline_offline")
				.append(" WHERE type=" + type).append(" AND userid=" + userid)
				.append(" AND time>'")
				.append(DateUtils.formatDate(DateUtils.dateFromSeconds(sync_time_client) , "yyyy-MM-dd HH:mm:ss"))
				.append("' ").append(" ORDER BY id DESC ");

		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql.toString(), null);
		c.moveToFirst();
		// Column 1 in this select list is branch_id, so the loop ends at the first row whose
		// branch_id is null.
		while (!c.isAfterLast() && (c.getString(1) != null)) {
			// A row that throws, such as one with a null url or an unparsable time, is logged and
			// left out. The loop then moves on to the next row.
			try {
				JSONObject o = new JSONObject();
				o.put("sub_type", c.getInt(c.getColumnIndex("sub_type")));
				long guideline_sub_id = c.getLong(c
						.getColumnIndex("guideline_sub_id"));
				// guide_id carries the sub id when it is positive and the guideline id otherwise,
				// mirroring the lookups in fillAttachments.
				if (guideline_sub_id > 0) {
					o.put("guide_id", guideline_sub_id);
				} else {
					o.put("guide_id",
							c.getLong(c.getColumnIndex("guideline_id")));
				}
				o.put("file_type", c.getString(c.getColumnIndex("file_type")));
				o.put("del_flg", c.getString(c.getColumnIndex("del_flg")));
				o.put("userid", c.getString(c.getColumnIndex("userid")));
				String time = c.getString(c.getColumnIndex("time"));

				Date d = DateUtils.parseDate(time,
						"yyyy-MM-dd HH:mm:ss");

				// Milliseconds become whole seconds cast to int. For example, getTime() of
				// 1234567000 gives 1234567.
				o.put("update_date", (int) (d.getTime() / 1000));
				String url = c.getString(c.getColumnIndex("url"));
				String fileId = "";
				// file_id is taken from the f parameter of the url, not from the stored file_id
				// column. indexOf must be above 0, so a match at the very start of the url is
				// ignored.
				if (url.indexOf("?f=")>0) {
					fileId = url
							.substring(url.indexOf("?f=") + 3);
				} else if (url.indexOf("&f=")>0) {
					fileId = url
							.substring(url.indexOf("&f=") + 3);
				}
				// Cuts off any later parameters. For "a/b?x=1&f=abc&y=2", the text after "&f=" is
				// "abc&y=2", which becomes "abc".
				if (fileId.indexOf("&")>0)
					fileId = fileId.substring(0, fileId.indexOf("&"));
				o.put("file_id", fileId);
				j.put(o);
			} catch (Exception e) {
				Log.e(LOG_TAG, "getUpdateJson", e);
			}
			c.moveToNext();
		}
		c.close();
		return j;
	}

	/**
	 * 根据文献的fileId,查询离线表
	 *
	 * @param fileId
	 * @return
	 */
	public GuidelineOffline findByFileId(String fileId) {
		// Empty or null ids return null without running a query. Otherwise the first live row with
		// that file_id is returned.
		if (TextUtils.isEmpty(fileId))
			return null;
		GuidelineOffline item = null;

		db = helper.getReadableDatabase();
		Cursor c = db.query("guideline_offline",
				null, "file_id=? and del_flg=?", new String[]{fileId,
						"N"}, null, null, null);
		if (c.moveToNext()) {
			item = new GuidelineOffline();
			item.id = c.getInt(c.getColumnIndex("id"));
			item.type = c.getInt(c.getColumnIndex("type"));
			item.sub_type = c.getInt(c.getColumnIndex("sub_type"));
			item.guideline_id = c.getLong(c.getColumnIndex("guideline_id"));
			item.userid = c.getString(c.getColumnIndex("userid"));
			item.guideline_sub_id = c.getLong(c
					.getColumnIndex("guideline_sub_id"));
			// 时间
			item.publish_date = c.getString(c.getColumnIndex("publish_date"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.author = c.getString(c.getColumnIndex("author"));
			item.file_name = c.getString(c.getColumnIndex("file_name"));
			item.file_type = c.getString(c.getColumnIndex("file_type"));
			item.file_new_name = c.getString(c
					.getColumnIndex("file_new_name"));
			item.download_flag = c.getInt(c.getColumnIndex("download_flag"));
			item.url = c.getString(c.getColumnIndex("url"));
			item.file_id = c.getString(c.getColumnIndex("file_id"));
		}
		c.close();
		return item;
	}

	/**
	 * 根据url,查询离线表
	 *
	 * @param url
	 * @return
	 */
	public GuidelineOffline findByUrl(String url) {
		// Empty or null urls return null without running a query. Otherwise the first live row
		// with that url is returned.
		if (TextUtils.isEmpty(url))
			return null;
		GuidelineOffline item = null;
		db = helper.getReadableDatabase();
		Cursor c = db.query("guideline_offline",
				null, "url=? and del_flg=?", new String[]{url,
						"N"}, null, null, null);
		if (c.moveToNext()) {
			item = new GuidelineOffline();
			item.id = c.getInt(c.getColumnIndex("id"));
			item.type = c.getInt(c.getColumnIndex("type"));
			item.sub_type = c.getInt(c.getColumnIndex("sub_type"));
			item.guideline_id = c.getLong(c.getColumnIndex("guideline_id"));
			item.userid = c.getString(c.getColumnIndex("userid"));
			item.guideline_sub_id = c.getLong(c
					.getColumnIndex("guideline_sub_id"));
			// 时间
			item.publish_date = c.getString(c.getColumnIndex("publish_date"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.author = c.getString(c.getColumnIndex("author"));
			item.file_name = c.getString(c.getColumnIndex("file_name"));
			item.file_type = c.getString(c.getColumnIndex("file_type"));
			item.file_new_name = c.getString(c
					.getColumnIndex("file_new_name"));
			item.download_flag = c.getInt(c.getColumnIndex("download_flag"));
			item.url = c.getString(c.getColumnIndex("url"));
			item.file_id = c.getString(c.getColumnIndex("file_id"));
		}
		c.close();
		return item;
	}

	/**
	 * 按分组:单位进行计数
	 */
	public ArrayList<ArrayList<Object>> countByBranch(int type, int downloadFlag) {
		// Each inner list holds branch_id (Integer), branch_name (String) and the live-row count
		// (Integer), in that order. For example, three matching rows in branch 5 give [5, name,
		// 3]. SQLite takes branch_name from one row of each group.
		StringBuilder sql = new StringBuilder(120);
		sql.append("SELECT branch_id,branch_name,count(id) AS count FROM ")
				.append("guideline_offline")
				.append(" WHERE ").append(" type='" + type + "'")
				.append(" AND download_flag=" + downloadFlag)
				.append(" AND del_flg='N'").append(" GROUP BY branch_id ");
		ArrayList<ArrayList<Object>> l = new ArrayList<ArrayList<Object>>();
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql.toString(), null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			ArrayList<Object> a = new ArrayList<Object>();
			a.add(c.getInt(c.getColumnIndex("branch_id")));
			a.add(c.getString(c.getColumnIndex("branch_name")));
			a.add(c.getInt(c.getColumnIndex("count")));
			l.add(a);
			c.moveToNext();
		}
		c.close();
		return l;
	}

	/**
	 * 往指南集合中，添加附件离线
	 */
	public void syncGuidelines(ArrayList<Guideline> l) {
		// Only delegates to fillGuidelineAttachments.
		fillGuidelineAttachments(l);
	}

	/**
	 * For each attachment of each guideline, looks up a live offline row and sets
	 * a.guideline_offline when one is found. Unmatched attachments keep their current value.
	 */
	public void fillGuidelineAttachments(ArrayList<Guideline> l) {
		if (l == null || l.size() == 0)
			return;
		Cursor c = null;

		if (this.countDownloaded(null) == 0) {
			return;
		}
		// The finally block closes the cursor still open if a query or a read throws partway
		// through the loops.
		try {
			db = helper.getReadableDatabase();
			for (Guideline item : l) {
				ArrayList<GuidelineAttachment> al = item.list_attachment; //取附件
				// Guidelines without an attachment list are skipped.
				if (al == null)
					continue;
				for (GuidelineAttachment a : al) {
					// The lookup key comes from the guideline, not the attachment, so all
					// attachments of one guideline are matched by the same id and differ only by
					// file_url.
					long guideline_sub_id = item.guideline_sub_id;
					if (guideline_sub_id > 0) {
						c = db.query(
								"guideline_offline",
								null,
								"guideline_sub_id=? AND url=? AND del_flg='N'",
								new String[]{
										String.valueOf(guideline_sub_id),
										a.file_url}, null, null,
								null);
					} else {
						c = db.query(
								"guideline_offline",
								null,
								"guideline_id=? AND url=? AND del_flg='N'",
								new String[]{String.valueOf(item.guideline_id),
										a.file_url}, null, null,
								null);
					}
					//放到附件里
					if (c.moveToFirst()) {
						GuidelineOffline gOffline = new GuidelineOffline();
						gOffline.id = c.getInt(c.getColumnIndex("id"));
						gOffline.type = c.getInt(c.getColumnIndex("type"));
						gOffline.sub_type = c.getInt(c
								.getColumnIndex("sub_type"));
						gOffline.guideline_id = c.getLong(c
								.getColumnIndex("guideline_id"));
						gOffline.guideline_sub_id = c.getLong(c
								.getColumnIndex("guideline_sub_id"));
						// 时间
						gOffline.publish_date = c.getString(c
								.getColumnIndex("publish_date"));
						gOffline.title = c.getString(c.getColumnIndex("title"));
						gOffline.author = c.getString(c
								.getColumnIndex("author"));
						gOffline.file_name = c.getString(c
								.getColumnIndex("file_name"));
						gOffline.file_new_name = c.getString(c
								.getColumnIndex("file_new_name"));
						gOffline.download_flag = c.getInt(c
								.getColumnIndex("download_flag"));
						gOffline.url = c.getString(c.getColumnIndex("url"));
						gOffline.file_id = c.getString(c
								.getColumnIndex("file_id"));
						a.guideline_offline = gOffline;
					}
					c.close();
				}

			}

		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * 往指南集合中，添加离线
	 */
	public void fillOfflineStatus(ArrayList<GuidelineOffline> l) {
		// Updates the passed objects in place from their stored live row. Objects with no match,
		// or with an empty url, are left as they were.
		if (l == null || l.size() == 0)
			return;
		Cursor c = null;

		if (this.countDownloaded(null) == 0) {
			return;
		}
		try {
			db = helper.getReadableDatabase();
			for (GuidelineOffline gOffline : l) {
				// Both branches skip an empty url before querying. A positive sub id selects the
				// sub-id lookup; otherwise the guideline id is used.
				if (gOffline.guideline_sub_id > 0) {
					if (TextUtils.isEmpty(gOffline.url))
						continue;
					c = db.query(
							"guideline_offline",
							null,
							"guideline_sub_id=? AND url=? AND del_flg='N'",
							new String[]{
									String.valueOf(gOffline.guideline_sub_id),
									gOffline.url}, null, null, null);
				} else {
					if (TextUtils.isEmpty(gOffline.url))
						continue;
					c = db.query("guideline_offline",
							null, "guideline_id=? AND url=? AND del_flg='N'",
							new String[]{String.valueOf(gOffline.guideline_id),
									gOffline.url}, null, null, null);
				}
				if (c.moveToFirst()) {
					// Stored values overwrite the object's fields, but id and time are not copied.
					gOffline.userid = c.getString(c.getColumnIndex("userid"));
					gOffline.type = c.getInt(c.getColumnIndex("type"));
					gOffline.sub_type = c.getInt(c
							.getColumnIndex("sub_type"));
					gOffline.guideline_id = c.getLong(c
							.getColumnIndex("guideline_id"));
					gOffline.guideline_sub_id = c.getLong(c
							.getColumnIndex("guideline_sub_id"));
					// 时间
					gOffline.publish_date = c.getString(c
							.getColumnIndex("publish_date"));
					gOffline.title = c.getString(c.getColumnIndex("title"));
					gOffline.author = c.getString(c.getColumnIndex("author"));
					gOffline.file_name = c.getString(c
							.getColumnIndex("file_name"));
					gOffline.file_new_name = c.getString(c
							.getColumnIndex("file_new_name"));
					gOffline.download_flag = c.getInt(c
							.getColumnIndex("download_flag"));
					gOffline.url = c.getString(c.getColumnIndex("url"));
					gOffline.file_id = c.getString(c.getColumnIndex("file_id"));
				}
				// Each cursor is closed inside the loop, so at most one is open at a time.
				c.close();
			}

		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * 离线记录搜索方法
	 */
	public ArrayList<GuidelineOffline> searchOffline(String keywords, int type,
													 Integer branch_id, Integer[] downloadFlag, Integer limitStart,
													 Integer limitNum) {
		// Doubling single quotes lets the keyword sit inside the quoted LIKE literal built below.
		if (keywords != null)
			keywords = keywords.replace("'", "''");
		StringBuilder sql = new StringBuilder(120);
		sql.append(" SELECT ");
		sql.append(" id,branch_id,type,sub_type,guideline_id,guideline_sub_id, ");
		sql.append(" title,author,file_name,file_new_name,download_flag ");
		sql.append(",file_type ,url ");
		sql.append(",time ");
		sql.append(",file_id ");
		sql.append(" FROM ");
		sql.append("guideline_offline");
		sql.append(" WHERE ");
		// type is compared as a quoted text value. Only live rows are searched.
		sql.append(" type='" + type + "' ").append(" AND del_flg='N'");
		if (branch_id != null) {
			sql.append(" AND branch_id=" + branch_id);
		}
		// Flags are joined with OR in parentheses. For example, {1,2} adds " AND (download_flag=1
		// OR download_flag=2 ) ". An empty array adds no condition.
		if (downloadFlag != null && downloadFlag.length > 0) {
			sql.append(" AND (download_flag=" + downloadFlag[0]);
			for (int i = 1; i < downloadFlag.length; i++) {
				sql.append(" OR download_flag=" + downloadFlag[i]);
			}
			sql.append(" ) ");
		}
		// The emptiness check runs before trim. A keyword of only spaces passes the check, trims
		// to "", and gives LIKE '%%', which matches every title.
		if (!TextUtils.isEmpty(keywords)) {
			sql.append(" AND title LIKE '%" + keywords.trim() + "%' ");
		}
		// Newest first. With both limits set, the two-argument form applies: LIMIT 20,10 skips 20
		// rows and returns the next 10. If either limit is null, all rows are returned.
		sql.append(" ORDER BY time DESC ");
		if (limitStart != null && limitNum != null) {
			sql.append(" LIMIT " + limitStart + "," + limitNum);
		}
		ArrayList<GuidelineOffline> al = new ArrayList<GuidelineOffline>();
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql.toString(), null);
		c.moveToFirst();
		// Column 1 here is branch_id, so the loop ends at the first row whose branch_id is null.
		while (!c.isAfterLast() && (c.getString(1) != null)) {
			GuidelineOffline item = new GuidelineOffline();
			item.id = c.getInt(c.getColumnIndex("id"));
			item.branch_id = c.getInt(c.getColumnIndex("branch_id"));
			item.type = c.getInt(c.getColumnIndex("type"));
			item.sub_type = c.getInt(c.getColumnIndex("sub_type"));
			item.guideline_id = c.getLong(c.getColumnIndex("guideline_id"));
			item.guideline_sub_id = c.getLong(c
					.getColumnIndex("guideline_sub_id"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.author = c.getString(c.getColumnIndex("author"));
			item.file_name = c.getString(c.getColumnIndex("file_name"));
			item.file_new_name = c.getString(c.getColumnIndex("file_new_name"));
			item.file_type = c.getString(c.getColumnIndex("file_type"));
			item.download_flag = c.getInt(c.getColumnIndex("download_flag"));
			item.url = c.getString(c.getColumnIndex("url"));
			item.file_id = c.getString(c.getColumnIndex("file_id"));
			item.time = c.getString(c.getColumnIndex("time"));
			al.add(item);
			c.moveToNext();
		}
		c.close();
		return al;
	}

	/**
	 * 获取当前数据库中是否有该离线文件
	 *
	 * @return
	 */
	public long findDownloadedId(int type, long guideline_id,
								 long guideline_sub_id, String url) {
		// Returns the id of a live row with download_flag 1 or 2 that matches all four values, or
		// 0 when there is none.
		StringBuilder sql = new StringBuilder(120);
		sql.append(" SELECT id FROM ").append("guideline_offline")
				.append(" WHERE ").append(" type=" + type)
				.append(" AND del_flg='N'")
				.append(" AND (download_flag=2 OR download_flag=1)")
				.append(" AND guideline_id=" + guideline_id)
				.append(" AND guideline_sub_id=" + guideline_sub_id)
				.append(" AND url='" + (url == null ? null : url.replace("'", "''")) + "' ");
		db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(sql.toString(), null);
		long id = 0;
		if (c.moveToFirst()) {
			id = c.getInt(c.getColumnIndex("id"));
		}
		c.close();
		return id;
	}

	/**
	 * 获取最近一次同步时间
	 */
	public SyncTime findSyncTime(int type, long userid) {
		// Returns the first row for this type and user, or null when there is none. type, userid
		// and create_time are not set on the returned item.
		db = helper.getReadableDatabase();
		Cursor c = db.query("sync_time", null,
				"type=? AND userid=?", new String[]{String.valueOf(type),
						String.valueOf(userid)}, null, null, null);
		SyncTime item = null;
		if (c.moveToFirst()) {
			item = new SyncTime();
			item.sync_time_client = c.getInt(c
					.getColumnIndex("sync_time_client"));
			item.sync_time_server = c.getInt(c
					.getColumnIndex("sync_time_server"));
			item.update_time = c.getInt(c.getColumnIndex("update_time"));
		}
		c.close();
		return item;
	}

	/**
	 * 将指南表中，userid为空的指南的userid更新为最新
	 */
	public void assignUserId(long newUserId) {
		// Gives rows with no userid the new id and leaves rows that already have one unchanged.
		// Until this runs, those rows are missed by getUpdateJson and saveOffline, which filter by
		// userid.
		db = helper.getWritableDatabase();
		String sql = "UPDATE guideline_offline SET userid=" + newUserId
				+ " WHERE userid IS NULL";
		db.execSQL(sql);
	}

	/**
	 * 判断本地是否有该电子书
	 *
	 * @param guideline_id
	 * @param sub_type
	 */
	public boolean hasEbook(long guideline_id, long sub_type) {
		// True when at least one ebook row matches both keys.
		db = helper.getReadableDatabase();
		String selectSql = "select * from guideline_ebook_offline where guideline_id="
				+ guideline_id + " and sub_type=" + sub_type;
		Cursor cPosition = db.rawQuery(selectSql, null);
		if (cPosition != null && cPosition.getCount() > 0) {
			cPosition.close();
			return true;
		}
		if (cPosition != null)
			cPosition.close();
		return false;
	}

	/***
	 * 保存最新同步时间
	 */
	public void saveSyncTime(SyncTime b) {
		// Inserts a row or updates the existing one, keyed by type and userid. The lookup runs
		// first because findSyncTime reassigns db to a readable handle; the writable handle is
		// fetched after it.
		SyncTime d = this.findSyncTime(b.type, b.userid);
		// create_time and update_time are stored in milliseconds, while the sync times are stored
		// as the caller passes them.
		long currentTime = System.currentTimeMillis();

		db = helper.getWritableDatabase();
		if (d == null) {
			ContentValues cv = new ContentValues();
			cv.put("type", b.type);
			cv.put("userid", b.userid);
			cv.put("sync_time_client", b.sync_time_client);
			cv.put("sync_time_server", b.sync_time_server);
			cv.put("create_time", currentTime);
			cv.put("update_time", currentTime);
			db.insert("sync_time", null, cv);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("sync_time_client", b.sync_time_client);
			cv.put("sync_time_server", b.sync_time_server);
			cv.put("update_time", currentTime);
			db.update("sync_time", cv,
					"type=? AND userid=?", new String[]{
							String.valueOf(b.type), String.valueOf(b.userid)});
		}
	}

	/**
	 * 下载成功
	 */
	public int markDownloaded(long guideline_id, long guideline_sub_id,
							  String file_name, String file_new_name, String url, int type) {
		// Sets download_flag to 2 on every row matching all four values, whatever its del_flg.
		// time is left unchanged, so this change alone does not make the row newer for
		// getUpdateJson. url must not be null, because Android rejects null selection arguments.
		ContentValues cv = new ContentValues();
		cv.put("file_name", file_name);
		cv.put("file_new_name", file_new_name);
		cv.put("download_flag", 2);
		db = helper.getWritableDatabase();
		return db
				.update("guideline_offline",
						cv,
						"type=? and guideline_id=? and guideline_sub_id=? and url=?",
						new String[]{String.valueOf(type),
								String.valueOf(guideline_id),
								String.valueOf(guideline_sub_id), url});
	}

}
