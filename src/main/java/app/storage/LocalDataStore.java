/*
 * Wraps one SQLite database, opened through DbOpenHelper, and reads, writes and deletes rows for
 * users, departments (user_branch), several search-history and search-log tables, view logs, group
 * history, recommendation history, a keyed cache and marks. Each query or write first asks the
 * helper for a readable or writable handle and stores it in the shared database field before using
 * it. Many save methods look for an existing row with the same key and then update it, or delete
 * it and insert again, so each key keeps one row with the latest time. The observe methods run the
 * same kind of query only when subscribed, emit one list and complete. clearAll empties every
 * table listed by DbOpenHelper and then refills the department list.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.drug.bean.Drug;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.Mark;
import cn.dorvebex.guideline.model.RecomendHis;
import cn.dorvebex.guideline.model.SearchLog;
import cn.dorvebex.guideline.model.UserBranch;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.model.ViewLog;

import app.common.prefs.ConfigPreferences;

import community.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Only getCache and saveCache synchronize on the instance; every other method reassigns the shared
 * database field without a lock.
 */
public class LocalDataStore {

	private static final String TAG = "LocalDataStore";
	private static String DB_NAME = "dorvebex_guideline.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file, so raising it
	 * makes the helper run its upgrade path on the next open.
	 */
	private static int DB_VERSION = 15;
	/**
	 * Created once per store and reused by every method to obtain database handles.
	 */
	private DbOpenHelper helper;
	/**
	 * Holds whichever handle the most recent call obtained; no method closes it.
	 */
	private SQLiteDatabase database;
	
	public LocalDataStore(Context context) {

		// Creating the helper does not open the file; SQLiteOpenHelper opens it lazily on the
		// first getReadableDatabase or getWritableDatabase call.
		helper = new DbOpenHelper(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * 判断是否用户本地科室
	 * @param branchId 科室id
	 */
	private boolean isLocalBranch(int branchId){
		// A department counts as local when a user_branch row has its branch_id and userid -1, the
		// same marker getUserBranches(true) selects on.
		StringBuilder sql = new StringBuilder(120);
		sql.append("select * from user_branch");
		sql.append(" where ");
		sql.append("branch_id");
		sql.append(" = ");
		sql.append(branchId);
        sql.append(" and ");
        sql.append("userid");
        sql.append(" = ");
        sql.append(-1);
		database = helper.getWritableDatabase();

		Cursor cursor = database.rawQuery(sql.toString(), null);
        // True when at least one row matches; a null cursor is treated as not local. Example:
        // branch 12 stored with userid -1 gives true, with userid 0 gives false.
        boolean local = !(cursor == null || cursor.getCount() == 0);
        if (cursor != null) {
            cursor.close();
        }
        return local;
	}
    /**
     * Returns at most the 10 newest names by time; an empty or null userId drops the WHERE clause,
     * so names from all users are mixed.
     */
    public ArrayList<String> getKnowledgeSearchNames(String userId){
        StringBuilder sql = new StringBuilder(120);
        sql.append("SELECT name FROM knowledge_search_history");
        String[] args = null;
		if(!TextUtils.isEmpty(userId)){
			sql.append(" WHERE user_id=? ");
			args = new String[]{userId};
		}
        sql.append(" ORDER BY time DESC LIMIT 10 ");

        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {

			database = helper.getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), args);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				list.add(cursor.getString(cursor.getColumnIndex("name")));
				cursor.moveToNext();
			}
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return list;
    }
	/**
	 * 取浏览搜索历史
	 *
	 * @param userId 用户id，为空时取全部
	 */
	public ArrayList<String> getViewSearchNames(String userId){
		// Same query shape and limit as getKnowledgeSearchNames, read from view_search_history
		// instead.
		StringBuilder sql = new StringBuilder(120);
		sql.append("SELECT name FROM view_search_history");
		String[] args = null;
		if(!TextUtils.isEmpty(userId)){
			sql.append(" WHERE user_id=? ");
			args = new String[]{userId};
		}
		sql.append(" ORDER BY time DESC LIMIT 10 ");

		ArrayList<String> list = new ArrayList<>();
		Cursor cursor = null;
		try {

			database = helper.getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), args);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				list.add(cursor.getString(cursor.getColumnIndex("name")));
				cursor.moveToNext();
			}
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}

		return list;
	}
    public void deleteSearchLogs(String userId){
        // Delegates unchanged to clearSearchLog.
        clearSearchLog(userId);
    }

    public void clearSearchLog(String userId){
        StringBuilder sql = new StringBuilder("DELETE FROM search_log");
        // execSQL needs a bind-argument array; with no placeholder in the statement an empty one
        // is passed, and then every row in the table is deleted.
        Object[] args = new Object[0];
		if(!TextUtils.isEmpty(userId)){
			sql.append(" WHERE userid=?");
			args = new Object[]{userId};
		}

        database = helper.getWritableDatabase();
        database.execSQL(sql.toString(), args);
    }
	public void clearMemoryCardSearchLog(String userId){
		// Same rule as clearSearchLog: an empty userId removes the rows of all users.
		StringBuilder sql = new StringBuilder("DELETE FROM memory_card_search_log");
		Object[] args = new Object[0];
		if(!TextUtils.isEmpty(userId)){
			sql.append(" WHERE userid=?");
			args = new Object[]{userId};
		}

		database = helper.getWritableDatabase();
		database.execSQL(sql.toString(), args);
	}
	public void clearCloudSearchLog(String userId){
		// Same rule as clearSearchLog, applied to cloud_search_log.
		StringBuilder sql = new StringBuilder("DELETE FROM cloud_search_log");
		Object[] args = new Object[0];
		if(!TextUtils.isEmpty(userId)){
			sql.append(" WHERE userid=?");
			args = new Object[]{userId};
		}

		database = helper.getWritableDatabase();
		database.execSQL(sql.toString(), args);
	}
	/**
	 * 切换本地科室和云端科室
	 * @param group_id	group_id
	 */
	public void updateBranchUser(int group_id) {
		ContentValues values = new ContentValues();
		// Flips the local marker: a branch whose row has userid -1 gets 0, any other gets -1.
		// Example: branch 5 at -1 becomes 0, and a second call sets it back to -1.
		if(this.isLocalBranch(group_id)) {
			values.put("userid", "0");
		}else {
			values.put("userid", "-1");
		}

		database = helper.getWritableDatabase();
		// Every row with this branch_id is updated, not just the row isLocalBranch found.
		database.update("user_branch", values, "branch_id=?", new String[]{ String.valueOf(group_id)});
	}
    /**
     * 科室切换，调整排序
     * order_id:部门行号
     * 从上至下，从小至大
     * @param branchId		branchId
     * @param orderId		orderId
     * @param newOrderId	newOrderId
     */
    public void reorderBranch(int branchId, int orderId,int newOrderId) {
        //向上移动
        String sqlMove = "UPDATE user_branch SET order_id=order_id+1 WHERE order_id>=" + newOrderId + " AND order_id<" + orderId +" AND branch_id<>9999";
        //向下移动
        if( orderId < newOrderId){
            // Moving down shifts the rows strictly after the old position up to the new one back
            // by one. Example: orderId 2 to newOrderId 5 turns 3, 4, 5 into 2, 3, 4. The default
            // statement moves up: orderId 4 to newOrderId 1 turns 1, 2, 3 into 2, 3, 4. Branch
            // 9999 never shifts.
            sqlMove = "UPDATE user_branch SET order_id=order_id-1 WHERE order_id>" + orderId + " AND order_id<=" + newOrderId +" AND branch_id<>9999";
        }
        // orderId must be the branch's current order_id; the strict bounds above leave the moved
        // row itself out of the shift, and this statement then places it at newOrderId.
        String sqlWhere = "UPDATE user_branch SET order_id="+ newOrderId +" WHERE branch_id=" + branchId;
        database = helper.getWritableDatabase();
        // The shift must run before the placement; in the reverse order the moved row would
        // already hold newOrderId, fall inside the shifted range and move one step too far.
        database.execSQL(sqlMove);
        database.execSQL(sqlWhere);
    }
    /**
     * 切换我的科室，is_mine=1:已添加，is_mine=0:未添加
     * @param branchId      branchId
     */
    public void toggleBranchMine(int branchId) {
		// (is_mine+1)%2 maps 0 to 1 and 1 to 0, so each call toggles the flag for every row of
		// that branch.
		String sql = "UPDATE user_branch SET is_mine=(is_mine+1)%2 WHERE branch_id=" + branchId;

		database = helper.getWritableDatabase();
        database.execSQL(sql);
    }

	/**
	 * Deleting any row with the same userid first keeps one row per user, and clearing the current
	 * flag before inserting a current user means at most one row has is_current=1 after this call.
	 */
	public long saveUser(UserInfo user){
		this.deleteUser(user.userid);
		if(user.is_current == 1){
			this.clearCurrentUser();
		}
		ContentValues values = new ContentValues();
		values.put("userid", user.userid);
		values.put("nick", user.nick);
		values.put("avatar", user.avatar);
		values.put("email", user.email);
		values.put("token", user.token);
		values.put("token_secret", user.token_secret);
		values.put("is_current", user.is_current);

		database = helper.getWritableDatabase();
		// insert returns the new row id, or -1 if the insert fails.
		long row = database.insert("users", "id", values);
		// The last-login time is recorded whatever the insert returned; apply() commits to memory
		// at once and writes to disk in the background.
		SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
		editor.putLong("user_last_login_date", System.currentTimeMillis());
		editor.apply();
		return row;
	}

	public void clearCurrentUser(){
		database = helper.getWritableDatabase();
        database.execSQL("UPDATE users SET is_current=0 WHERE is_current=1");
	}

	public int deleteUser(String userid){
		database = helper.getWritableDatabase();
		// Returns the number of rows removed, 0 when no row had this userid.
		return database.delete("users", "userid=?", new String[]{userid});
	}

    public boolean deleteDrugSearch(String userId){
        database = helper.getReadableDatabase();
        // Returns true only when at least one row for this user was deleted, so an already empty
        // history gives false.
        int rst = database.delete("drug_search_history", "user_id =?", new String[]{userId});
        if(rst > 0){
            return true;
        }else{
            return false;
        }
    }

    public boolean deleteKnowledgeSearch(String userId){
        database = helper.getReadableDatabase();
        // Same rule as deleteDrugSearch: false means nothing was deleted.
        int rst = database.delete("knowledge_search_history", "user_id =?", new String[]{userId});
        if(rst > 0){
            return true;
        }else{
            return false;
        }
    }
	/**
	 * 删除浏览搜索历史
	 *
	 * @param userId 用户id
	 */
	public boolean deleteViewSearch(String userId){
		database = helper.getReadableDatabase();
		// Same rule as deleteDrugSearch: false means nothing was deleted.
		int rst = database.delete("view_search_history", "user_id =?", new String[]{userId});
		if(rst > 0){
			return true;
		}else{
			return false;
		}
	}
    /**
     * Returns up to 20 logs, newest insert first by id; an empty userId returns logs of every
     * user.
     */
    public ArrayList<SearchLog> getSearchLogs(String userId){
        StringBuilder sql = new StringBuilder(120);
        sql.append("SELECT * FROM search_log");
        String[] args = null;
		if(!TextUtils.isEmpty(userId)){
			sql.append(" WHERE userid=? ");
			args = new String[]{userId};
		}
        sql.append(" ORDER BY id DESC LIMIT 20 ");

        ArrayList<SearchLog> list = new ArrayList<SearchLog>();
        Cursor cursor = null;
        try {

			database = helper.getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), args);
			cursor.moveToFirst();

			// Besides the end of the cursor, the loop stops at the first row whose column at index
			// 1 is null, so no later rows are read.
			while(!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				SearchLog log = new SearchLog();
				log.id = cursor.getString(cursor.getColumnIndex("id"));
				log.q = cursor.getString(cursor.getColumnIndex("q"));
				log.userid = cursor.getString(cursor.getColumnIndex("userid"));
				log.time = cursor.getLong(cursor.getColumnIndex("time"));

				list.add(log);
				cursor.moveToNext();
			}
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return list;
    }
    public Observable<ArrayList<SearchLog>> observeSearchLogs(){
	    // The query runs when a subscriber subscribes, on that subscriber's thread; an exception
	    // thrown inside subscribe reaches the subscriber as onError.
	    return Observable.create(new ObservableOnSubscribe<ArrayList<SearchLog>>() {
		    @Override
		    public void subscribe(ObservableEmitter<ArrayList<SearchLog>> emitter) throws Exception {
			    StringBuilder sql = new StringBuilder(120);
			    sql.append("SELECT * FROM search_log");
			    String[] args = null;
			    // The user id is read from AppApplication at subscription time, so each new
			    // subscription follows the currently signed-in user.
			    if(!TextUtils.isEmpty(AppApplication.getUserId())){
			        sql.append(" WHERE userid=? ");
			        args = new String[]{AppApplication.getUserId()};
			    }
			    sql.append(" ORDER BY id DESC LIMIT 20 ");
		
			    ArrayList<SearchLog> list = new ArrayList<SearchLog>();
			    Cursor cursor = null;
			    try {
		
			        database = helper.getReadableDatabase();
			        cursor = database.rawQuery(sql.toString(), args);
			        cursor.moveToFirst();
		
			        while(!cursor.isAfterLast() && (cursor.getString(1) != null)) {
			            SearchLog log = new SearchLog();
			            log.id = cursor.getString(cursor.getColumnIndex("id"));
			            log.q = cursor.getString(cursor.getColumnIndex("q"));
			            log.userid = cursor.getString(cursor.getColumnIndex("userid"));
			            log.time = cursor.getLong(cursor.getColumnIndex("time"));
		
			            list.add(log);
			            cursor.moveToNext();
			        }
			    } finally {
			        if(cursor!=null){
			            cursor.close();
			        }
                }
			    // Emits a single list, possibly empty, and then completes.
			    emitter.onNext(list);
			    emitter.onComplete();
		    }
	    });
    }
    public Observable<ArrayList<SearchLog>> observeMemoryCardSearchLogs(){
	    // Same flow as observeSearchLogs, over memory_card_search_log.
	    return Observable.create(new ObservableOnSubscribe<ArrayList<SearchLog>>() {
		    @Override
		    public void subscribe(ObservableEmitter<ArrayList<SearchLog>> emitter) throws Exception {
			    StringBuilder sql = new StringBuilder(120);
			    sql.append("SELECT * FROM memory_card_search_log");
			    String[] args = null;
			    if(!TextUtils.isEmpty(AppApplication.getUserId())){
			        sql.append(" WHERE userid=? ");
			        args = new String[]{AppApplication.getUserId()};
			    }
			    sql.append(" ORDER BY id DESC LIMIT 20 ");
		
			    ArrayList<SearchLog> list = new ArrayList<SearchLog>();
			    Cursor cursor = null;
			    try {
		
			        database = helper.getReadableDatabase();
			        cursor = database.rawQuery(sql.toString(), args);
			        cursor.moveToFirst();
		
			        while(!cursor.isAfterLast() && (cursor.getString(1) != null)) {
			            SearchLog log = new SearchLog();
			            log.id = cursor.getString(cursor.getColumnIndex("id"));
			            log.q = cursor.getString(cursor.getColumnIndex("q"));
			            log.userid = cursor.getString(cursor.getColumnIndex("userid"));
			            log.time = cursor.getLong(cursor.getColumnIndex("time"));
		
			            list.add(log);
			            cursor.moveToNext();
			        }
			    } finally {
			        if(cursor!=null){
			            cursor.close();
			        }
                }
			    emitter.onNext(list);
			    emitter.onComplete();
		    }
	    });
    }
    public Observable<ArrayList<SearchLog>> observeCloudSearchLogs(){
	    // Same flow as observeSearchLogs, over cloud_search_log.
	    return Observable.create(new ObservableOnSubscribe<ArrayList<SearchLog>>() {
		    @Override
		    public void subscribe(ObservableEmitter<ArrayList<SearchLog>> emitter) throws Exception {
			    StringBuilder sql = new StringBuilder(120);
			    sql.append("SELECT * FROM cloud_search_log");
			    String[] args = null;
			    if(!TextUtils.isEmpty(AppApplication.getUserId())){
			        sql.append(" WHERE userid=? ");
			        args = new String[]{AppApplication.getUserId()};
			    }
			    sql.append(" ORDER BY id DESC LIMIT 20 ");
		
			    ArrayList<SearchLog> list = new ArrayList<SearchLog>();
			    Cursor cursor = null;
			    try {
		
			        database = helper.getReadableDatabase();
			        cursor = database.rawQuery(sql.toString(), args);
			        cursor.moveToFirst();
		
			        while(!cursor.isAfterLast() && (cursor.getString(1) != null)) {
			            SearchLog log = new SearchLog();
			            log.id = cursor.getString(cursor.getColumnIndex("id"));
			            log.q = cursor.getString(cursor.getColumnIndex("q"));
			            log.userid = cursor.getString(cursor.getColumnIndex("userid"));
			            log.time = cursor.getLong(cursor.getColumnIndex("time"));
		
			            list.add(log);
			            cursor.moveToNext();
			        }
			    } finally {
			        if(cursor!=null){
			            cursor.close();
			        }
                }
			    emitter.onNext(list);
			    emitter.onComplete();
		    }
	    });
    }
    /**
     * Keeps one entry per type, content_id, content_sub_id and userid: a matching row is deleted
     * and the log inserted again, so a reopened item gets a new row id and the current time.
     */
    public void saveViewLog(ViewLog log){
        int type = log.type;
        long content_id = log.content_id;
        long content_sub_id = log.content_sub_id;
        String userid = log.userid;

		database = helper.getWritableDatabase();
        Cursor c = database.query("view_log", null, "type=? AND content_id=? AND content_sub_id=? AND userid=?", new String[]{String.valueOf(type),String.valueOf(content_id),String.valueOf(content_sub_id),userid}, null, null, null);
        if(c.moveToFirst()){
			database.delete("view_log", "type=? AND content_id=? AND content_sub_id=? AND userid=?",new String[]{String.valueOf(type),String.valueOf(content_id),String.valueOf(content_sub_id),userid});
        }
        c.close();

        ContentValues values = new ContentValues();
        values.put("type", log.type);
        values.put("sub_type", log.sub_type);
        values.put("content_id", log.content_id);
        values.put("content_sub_id", log.content_sub_id);
        values.put("title", log.title);
        values.put("author", log.author);
        values.put("file_name", log.file_name);
        values.put("file_new_name", log.file_new_name);
        values.put("userid", log.userid);
        // The stored time always comes from the clock at save time.
        values.put("time", System.currentTimeMillis());

		database.insert("view_log", null, values);
    }

	/**
	 * 取得科室名称
	 * @param branchId 科室id
	 */
	public String getBranchName(int branchId) {
		// Empty string, not null, when no row has this branch id; if several match, the first one
		// the cursor returns is used.
		String name = "";

		database = helper.getReadableDatabase();
		Cursor c = database.query("user_branch", new String[]{"branch_name"}, "branch_id=?",new String[]{String.valueOf(branchId)}, null, null, null);
        if(c.moveToFirst()) {
            name = c.getString(c.getColumnIndex("branch_name"));
        }
        c.close();
		return name;
	}
	/**
	 * 查询科室
	 * @param is_mine 为1时不含 branch_id 9999
	 * @param offset 起始位置
	 * @param limit 条数
	 * @param is_group_view 按 is_mine 过滤，为null时不过滤
	 */
    public ArrayList<UserBranch> queryUserBranches(int is_mine,Integer offset,Integer limit,Integer is_group_view) {
        StringBuilder sql = new StringBuilder(120);
        sql.append("SELECT * FROM user_branch");
        // The constant true condition lets each optional filter below start with AND.
        sql.append(" WHERE 1=1 ");
        // is_mine here does not filter the is_mine column; the value 1 only excludes branch 9999.
        if(is_mine == 1){
            sql.append(" AND branch_id <>9999");
        }
        if(is_group_view != null){
            // The is_mine column is filtered only when is_group_view is given, for example 1
            // returns departments already added.
            sql.append(" AND is_mine="+is_group_view);
        }
        sql.append(" ORDER BY order_id ASC");
        // Paging applies only when both are non-null; offset 20 with limit 10 returns the 21st to
        // 30th rows by order_id.
        if (offset != null && limit != null){
            sql.append(" LIMIT "+offset+","+limit);
        }
        ArrayList<UserBranch> branchArr = new ArrayList<UserBranch>();
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			// As in getSearchLogs, reading stops at the first row whose column at index 1 is null.
			while(!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				UserBranch branch = new UserBranch();
				branch.id = cursor.getString(cursor.getColumnIndex("id"));
				branch.branch_id = cursor.getInt(cursor.getColumnIndex("branch_id"));
				branch.branch_name = cursor.getString(cursor.getColumnIndex("branch_name"));
				branch.order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
				branch.is_mine = cursor.getInt(cursor.getColumnIndex("is_mine"));
	
				branchArr.add(branch);
				cursor.moveToNext();
			}
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}

        return branchArr;
    }

	/**
	 * 查询科室
	 * @param isLocal 为true时只查本地科室
	 */
	public ArrayList<UserBranch> getUserBranches(boolean isLocal) {
		// Branch 9999 is always left out; the isLocal flag picks between the userid -1 rows and
		// all other rows.
		StringBuilder sql = new StringBuilder(120);
        sql.append("SELECT * FROM user_branch");
        sql.append(" where ");
        sql.append("branch_id");
        sql.append("!=");
        sql.append(9999);
        sql.append(" and (");
        sql.append("userid");
		if(isLocal){
            sql.append(" = -1)");
        }else{
            // The null test is needed because in SQL NULL <> -1 is not true, so rows with no
            // userid would otherwise fall out of the non-local list. Example: isLocal false yields
            // "userid <> -1 or userid isNull".
            sql.append(" <> ");
            sql.append("-1");
            sql.append(" or ");
            sql.append("userid");
            sql.append(" isNull )");
        }
        sql.append(" ORDER BY order_id ASC");
        ArrayList<UserBranch> branchArr = new ArrayList<UserBranch>();
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast() && (cursor.getString(1) != null)) {
				UserBranch branch = new UserBranch();
				branch.id = cursor.getString(cursor.getColumnIndex("id"));
				branch.branch_id = cursor.getInt(cursor.getColumnIndex("branch_id"));
				branch.branch_name = cursor.getString(cursor.getColumnIndex("branch_name"));
				branch.order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
				branch.is_mine = cursor.getInt(cursor.getColumnIndex("is_mine"));

				branchArr.add(branch);
				cursor.moveToNext();
			}
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return branchArr;
	}

	/**
	 * Returns null when no row has is_current=1; if several do, the first one the cursor returns
	 * is used.
	 */
	public UserInfo getCurrentUser(){
		StringBuilder sql = new StringBuilder(120);
		sql.append("SELECT * FROM users");
		sql.append(" WHERE is_current=1");

		UserInfo user = null;
		Cursor cursor = null;
		try {

			database = helper.getReadableDatabase();
			cursor = database.rawQuery(sql.toString(), null);
			if(cursor.moveToFirst()) {
				// Only id, userid, nick, token and token_secret are read from the row; avatar,
				// email and is_current are not filled in.
				user = new UserInfo();
				user.id = cursor.getString(cursor.getColumnIndex("id"));
				user.userid = cursor.getString(cursor.getColumnIndex("userid"));
				user.nick = cursor.getString(cursor.getColumnIndex("nick"));
				user.token = cursor.getString(cursor.getColumnIndex("token"));
				user.token_secret = cursor.getString(cursor.getColumnIndex("token_secret"));
			}
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}

		return user;
	}


	/**
     * 用户更改所在组
     * @param groupInfo     GroupInfo
     * @param userid        long
     */
    public void saveUserGroup(GroupInfo groupInfo,long userid){
        ContentValues values = new ContentValues();
        // An existing group and user pair only gets its time refreshed; name and thumb stay as
        // first stored. A new pair gets every field.
        if(this.hasUserGroup(groupInfo.groupId, userid)){
            values.put("time", System.currentTimeMillis());
			database = helper.getWritableDatabase();
			database.update("user_group_history", values, "group_id=? AND userid=?", new String[]{String.valueOf(groupInfo.groupId), String.valueOf(userid)});
        }else{
            values.put("group_id", groupInfo.groupId);
            values.put("group_name", groupInfo.name);
            values.put("thumb", groupInfo.thumb);
            values.put("userid", userid);
            values.put("time", System.currentTimeMillis());
			database = helper.getWritableDatabase();
			database.insert("user_group_history", null, values);
        }
    }
	public boolean hasUserGroup(int groupId, long userId) {
		boolean bl = false;
		database = helper.getReadableDatabase();
		// Only whether a row exists matters; the selected columns are not read.
		Cursor cursor = database.query("user_group_history", new String[]{"group_id","userid"},"group_id=? AND userid=?",new String[]{String.valueOf(groupId),String.valueOf(userId)}, null, null, null);
		if(cursor.moveToFirst()) {
			bl = true;
		}
		cursor.close();
		return bl;
	}
    /**
     * 查询用户搜索药品历史
     * @param userid 用户id
     * @return Observable<List<Drug>>
     */
    public Observable<List<Drug>> observeDrugSearch(final String userid){
	    // Nothing is read until subscription; loadDrugHistory then emits the list and completes.
	    return Observable.create(emitter -> loadDrugHistory(userid, emitter));
    }
    /**
     * Upsert keyed on name and user_id. The return value differs by branch: the new row id after
     * an insert, or the count of updated rows after an update, such as 1.
     */
    public long saveSearchHistory(String q, String userid){
        ContentValues values = new ContentValues();
        values.put("name", q);
        // Trade mark and corporation names are written empty on every save, which also clears them
        // on an update.
        values.put("trade_mark_name", "");
        values.put("corporation_name", "");
        values.put("time", System.currentTimeMillis());
        values.put("user_id", userid);

        if(!this.hasDrugSearch(q, userid)) {
			database = helper.getWritableDatabase();
			return database.insert("drug_search_history", null, values);
        } else {
			database = helper.getWritableDatabase();
			return database.update("drug_search_history", values, "name=? AND user_id=?", new String[]{q, userid});
        }

    }
    /**
     * Same upsert rule and mixed return value as saveSearchHistory, without the drug name fields.
     */
    public long saveKnowledgeSearch(String q, String userid){
		ContentValues values = new ContentValues();
		values.put("name", q);
		values.put("time", System.currentTimeMillis());
		values.put("user_id", userid);

		if(!this.hasKnowledgeSearch(q, userid)) {
			database = helper.getWritableDatabase();
			return database.insert("knowledge_search_history", null, values);
		} else {
			database = helper.getWritableDatabase();
			return database.update("knowledge_search_history", values, "name=? AND user_id=?", new String[]{q, userid});
		}
    }
	/**
	 * 保存浏览搜索历史
	 *
	 * @param q 搜索词
	 * @param userid 用户id
	 */
    public long saveViewSearch(String q, String userid){
		// Same upsert rule and mixed return value as saveSearchHistory.
		ContentValues values = new ContentValues();
		values.put("name", q);
		values.put("time", System.currentTimeMillis());
		values.put("user_id", userid);

		if(!this.hasViewSearch(q, userid)) {
			database = helper.getWritableDatabase();
			return database.insert("view_search_history", null, values);
		} else {
			database = helper.getWritableDatabase();
			return database.update("view_search_history", values, "name=? AND user_id=?", new String[]{q, userid});
		}
    }
	/**
	 * String.valueOf turns a null q or userid into the text "null", so a null argument is matched
	 * as that literal string and does not throw.
	 */
	public boolean hasDrugSearch(String q, String userid){
		boolean bl = false;

		database = helper.getReadableDatabase();
		Cursor cursor = database.query("drug_search_history",
				new String[]{"name"},"name=?  and user_id=? ",
				new String[]{String.valueOf(q), String.valueOf(userid)}, null, null, null);
		if(cursor.moveToFirst()) {
			bl = true;
		}
		cursor.close();
		return bl;
	}
	/**
	 * Same existence test as hasDrugSearch, on knowledge_search_history.
	 */
	public boolean hasKnowledgeSearch(String q, String userid){
		boolean bl = false;

		database = helper.getReadableDatabase();
		Cursor cursor = database.query("knowledge_search_history",
				new String[]{"name"},"name=?  and user_id=? ",
				new String[]{String.valueOf(q), String.valueOf(userid)}, null, null, null);
		if(cursor.moveToFirst()) {
			bl = true;
		}
		cursor.close();
		return bl;
	}
	/**
	 * 是否存在浏览搜索历史
	 *
	 * @param q 搜索词
	 * @param userid 用户id
	 */
	public boolean hasViewSearch(String q, String userid){
		// Same existence test as hasDrugSearch, on view_search_history.
		boolean bl = false;

		database = helper.getReadableDatabase();
		Cursor cursor = database.query("view_search_history",
				new String[]{"name"},"name=?  and user_id=? ",
				new String[]{String.valueOf(q), String.valueOf(userid)}, null, null, null);
		if(cursor.moveToFirst()) {
			bl = true;
		}
		cursor.close();
		return bl;
	}
    public long addSearchLog(SearchLog searchLog){
        // Delegates unchanged to saveSearchLog.
        return saveSearchLog(searchLog);
    }

    /**
     * Deleting an earlier row with the same query and user before inserting gives the repeated
     * search a new, higher id, so it comes first in the id-descending lists. The stored time is
     * the one carried by searchLog.
     */
    public long saveSearchLog(SearchLog searchLog){
        long id = 0;
        String q = searchLog.q;
		Cursor cursor = null;

		try {
			database = helper.getWritableDatabase();
	        cursor = database.query("search_log",null,"q=? AND userid=?",new String[]{q,searchLog.userid},null,null,null);
	        if(cursor.moveToFirst()){
	            database.delete("search_log","q=? AND userid=?",new String[]{q,searchLog.userid});
	        }
	
	        ContentValues values = new ContentValues();
	        values.put("q", searchLog.q);
	        values.put("time", searchLog.time);
	        values.put("userid", searchLog.userid);
	        // Returns the new row id, -1 if the insert fails, or 0 when an exception was caught
	        // and logged before the insert.
	        id = database.insert("search_log", "id", values); 
		} catch (Exception e){
			Log.e(TAG, String.valueOf(e.getMessage()));
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
        return id;
    }

	/**
	 * Same delete-then-insert rule and return values as saveSearchLog, on memory_card_search_log.
	 */
	public long saveMemoryCardSearchLog(SearchLog searchLog){
		long id = 0;
		String q = searchLog.q;
		Cursor cursor = null;

		try {
			database = helper.getWritableDatabase();
			cursor = database.query("memory_card_search_log",null,"q=? AND userid=?",new String[]{q,searchLog.userid},null,null,null);
			if(cursor.moveToFirst()){
				database.delete("memory_card_search_log","q=? AND userid=?",new String[]{q,searchLog.userid});
			}

			ContentValues values = new ContentValues();
			values.put("q", searchLog.q);
			values.put("time", searchLog.time);
			values.put("userid", searchLog.userid);
			id = database.insert("memory_card_search_log", "id", values);
		} catch (Exception e){
			Log.e(TAG, String.valueOf(e.getMessage()));
		} finally {
			cursor.close();
		}
		return id;
	}

	/**
	 * Same delete-then-insert rule and return values as saveSearchLog, on cloud_search_log.
	 */
	public long saveCloudSearchLog(SearchLog searchLog){
		long id = 0;
		String q = searchLog.q;
		Cursor cursor = null;

		try {
			database = helper.getWritableDatabase();
			cursor = database.query("cloud_search_log",null,"q=? AND userid=?",new String[]{q,searchLog.userid},null,null,null);
			if(cursor.moveToFirst()){
				database.delete("cloud_search_log","q=? AND userid=?",new String[]{q,searchLog.userid});
			}

			ContentValues values = new ContentValues();
			values.put("q", searchLog.q);
			values.put("time", searchLog.time);
			values.put("userid", searchLog.userid);
			id = database.insert("cloud_search_log", "id", values);
		} catch (Exception e){
			Log.e(TAG, String.valueOf(e.getMessage()));
		} finally {
			cursor.close();
		}
		return id;
	}


    /**
     * 获取推荐历史
	 * @return List<RecomendHis>
     */
    public List<RecomendHis> getRecomendHistory(){
        // Returns every row for the current user with no ordering or limit; only item_id and
        // item_type come from the row, and userid is filled from the current user id.
        database = helper.getReadableDatabase();
        List<RecomendHis> list = new ArrayList<>();
        String user_id = AppApplication.getUserId();
        StringBuilder sql = new StringBuilder("SELECT *");
        sql.append(" FROM ").append("recomend_his");
        sql.append(" where user_id = ?");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{user_id});
        // The first moveToNext only tests whether any row exists; moveToFirst then rewinds to the
        // first row before the loop.
        if(cursor.moveToNext()){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecomendHis his = new RecomendHis();
                his.setItemId(cursor.getLong(cursor.getColumnIndex("item_id")));
                his.setItemType(cursor.getString(cursor.getColumnIndex("item_type")));
                his.setUserid(user_id);
                list.add(his);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    public void saveRecomendHistory(Long item_id, String item_type){
        database = helper.getWritableDatabase();

        String user_id = AppApplication.getUserId();
        // A null, zero or empty-type item is ignored; the null check must come first because
        // comparing item_id with 0 unboxes it.
        if(item_id == null || item_id == 0 || TextUtils.isEmpty(item_type)){
            return;
        }

        Cursor cursor = database.query("recomend_his", null, "item_id=? AND item_type=?  AND user_id=?", new String[]{String.valueOf(item_id), item_type, user_id}, null, null, null);
        // Rows are written only when no record with this item, type and user exists yet.
        if (!cursor.moveToNext()) {
            database.execSQL("insert into recomend_his(item_id,item_type,user_id) values (?,?,?)", new Object[]{item_id, item_type, user_id});
            ContentValues values = new ContentValues();
            values.put("item_type", item_type);
            values.put("item_id", item_id);
            values.put("user_id", user_id);
            database.insert("recomend_his", null, values);
        }
        cursor.close();

    }

	/**
	 * Returns null when no row has this type or when an exception is caught and logged;
	 * synchronizing on the store keeps a read from running between saveCache's insert and delete.
	 */
	public String getCache(String type){
		synchronized (this){
			String data = null;

			Cursor cursor = null;
			try {
				database = helper.getReadableDatabase();
				cursor = database.query("cache_data", new String[]{"data"}, "type=?", new String[]{type}, null, null, null);
				if(cursor.moveToFirst()){
					data = cursor.getString(cursor.getColumnIndex("data"));
				}
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			} finally {
				if(cursor!=null){
					cursor.close();
				}
			}

			return data;
		}
	}

	public void saveCache(String type,String data){
		// An empty or null type is ignored before taking the lock.
		if(TextUtils.isEmpty(type))return;
		synchronized (this){
			//缓存
			try {
				long time = System.currentTimeMillis();
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("data", data);
				values.put("time", time);
				database = helper.getWritableDatabase();
		        // The new row is inserted first, then older rows of the same type are deleted, so
		        // the type ends with just the latest entry.
		        database.insert("cache_data", null, values);
	
		        // Only rows with a strictly smaller time go. Example: an old row at 1000 and a new
		        // one at 2000 leaves only the 2000 row; two saves in the same millisecond both
		        // survive.
		        database.delete("cache_data","type=? AND time<?",new String[]{type,String.valueOf(time)});
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
		}
	}

	public int deleteCache(String type){
		database = helper.getWritableDatabase();
		// Returns how many cache rows of this type were removed.
		return database.delete("cache_data", "type=?", new String[]{type});
	}

	/**
	 * 清空本地库中的全部数据（退出登录时调用），科室列表恢复为随应用发布的初始内容
	 */
	public void clearAll() {
		// The table loop must run before fillBranches; running it afterwards would empty the
		// refilled department list again.
		database = helper.getWritableDatabase();
		for (String table : DbOpenHelper.TABLE_NAMES) {
			database.delete(table, null, null);
		}
		helper.fillBranches(database);
	}

	/**
	 * 保存本地收藏，id 为服务端返回的 collect_id
	 */
	public long saveMark(Mark mark){
		// The row id is set explicitly from mark.id; the description column is named by a literal
		// string instead of a Mark constant.
		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Mark.ID, mark.id);
		values.put(Mark.USERID, mark.userid);
		values.put(Mark.TITLE, mark.title);
		values.put(Mark.TYPE, mark.type);
		values.put(Mark.SUB_TYPE, mark.sub_type);
		values.put(Mark.BRANCH_ID, mark.branch_id);
		values.put(Mark.BRANCH_NAME, mark.branch_name);
		values.put(Mark.CONTENT_ID, mark.content_id);
		values.put(Mark.CONTENT_SUB_ID, mark.content_sub_id);
		values.put(Mark.AUTHOR, mark.author);
		values.put(Mark.TIME, mark.time);
		values.put("description", mark.description);
		return database.insert("mark", null, values);
	}

    public int deleteMark(long id){
		database = helper.getWritableDatabase();
        // Returns the number of rows removed, 0 when no mark has this id.
        return database.delete("mark", "id=?", new String[]{String.valueOf(id)});
    }

	/**
	 * Reads up to the 10 newest drug searches for the user; the LIMIT rides on the orderBy
	 * argument, which is appended after ORDER BY.
	 */
	private void loadDrugHistory(String userid, ObservableEmitter<List<Drug>> e) throws Exception {
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("drug_search_history", null,
				"user_id=?", new String[]{userid}, null, null, "time DESC limit 10");
		List<Drug> data = new ArrayList<>();
		// Starting before the first row, moveToNext visits each result once and returns false at
		// the end, so an empty result gives an empty list.
		while (cursor.moveToNext()) {
			data.add(new Drug(
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("trade_mark_name")),
					cursor.getString(cursor.getColumnIndex("corporation_name")),
					cursor.getString(cursor.getColumnIndex("shang_pin_name")),
					cursor.getString(cursor.getColumnIndex("shang_biao_name")),
					cursor.getString(cursor.getColumnIndex("corporation_name_ab")),
					cursor.getInt(cursor.getColumnIndex("chem_yuanyan")),
					cursor.getString(cursor.getColumnIndex("specificationSimple")), "", "", cursor.getInt(cursor.getColumnIndex("typeid"))
			));
		}
		cursor.close();
		// Emits one list and completes; the emitter belongs to the Observable built in
		// observeDrugSearch.
		e.onNext(data);
		e.onComplete();
	}
}
