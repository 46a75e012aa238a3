/*
 * Creates and upgrades the local SQLite schema of thirteen tables, and fills the branch table from
 * a JSON file bundled in the assets. The platform calls onCreate once for a new database. It runs
 * every statement in TABLES and then fillBranches. onUpgrade reruns only the table statements.
 * Existing tables and their rows stay as they are, and no column is added to a table that already
 * exists. Every statement uses IF NOT EXISTS, so running them again changes nothing already there.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.guideline.model.UserBranch;

/**
 * 本地数据库 dorvebex_guideline.db 的建表与升级（LocalDataStore 使用）
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /** 每张表的建表语句，表与列和 LocalDataStore 中的读写一致 */
    static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS user_branch (id INTEGER PRIMARY KEY AUTOINCREMENT, branch_id INTEGER, branch_name TEXT, order_id INTEGER DEFAULT 0, is_mine INTEGER DEFAULT 0, userid TEXT)",
            "CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, nick TEXT, avatar TEXT, email TEXT, token TEXT, token_secret TEXT, is_current INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS search_log (id INTEGER PRIMARY KEY AUTOINCREMENT, q TEXT, userid TEXT, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS memory_card_search_log (id INTEGER PRIMARY KEY AUTOINCREMENT, q TEXT, userid TEXT, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS cloud_search_log (id INTEGER PRIMARY KEY AUTOINCREMENT, q TEXT, userid TEXT, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS drug_search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, trade_mark_name TEXT, corporation_name TEXT, shang_pin_name TEXT, shang_biao_name TEXT, corporation_name_ab TEXT, chem_yuanyan INTEGER DEFAULT 0, specificationSimple TEXT DEFAULT '', typeid INTEGER DEFAULT 0, time INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS knowledge_search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS view_search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS view_log (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, sub_type INTEGER, content_id INTEGER, content_sub_id INTEGER, title TEXT, author TEXT, file_name TEXT, file_new_name TEXT, userid TEXT, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS user_group_history (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, group_name TEXT, thumb TEXT, userid TEXT, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS recomend_his (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER, item_type TEXT, user_id TEXT, UNIQUE (item_id, item_type, user_id))",
            "CREATE TABLE IF NOT EXISTS cache_data (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS mark (id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, title TEXT, type INTEGER, sub_type INTEGER, branch_id INTEGER, branch_name TEXT, content_id INTEGER, content_sub_id INTEGER, author TEXT, time TEXT, description TEXT)"
    };

    /** 表名，与 TABLES 的顺序一致 */
    static final String[] TABLE_NAMES = {
            "user_branch", "users", "search_log", "memory_card_search_log", "cloud_search_log",
            "drug_search_history", "knowledge_search_history", "view_search_history", "view_log",
            "user_group_history", "recomend_his", "cache_data", "mark"
    };

    /** 随应用发布的科室列表（assets），新建库时写入 user_branch */
    static final String BRANCHES_ASSET = "user_branch.json";

    /**
     * Kept only so fillBranches can open the asset through it; createTables is static and needs no
     * context.
     */
    private final Context context;

    /**
     * name, factory and version pass straight to SQLiteOpenHelper, which calls onUpgrade when
     * version is higher than the stored one.
     */
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables must exist before fillBranches inserts into user_branch.
        createTables(db);
        fillBranches(db);
    }

    /**
     * 旧版本缺少的表在升级时补建，已有数据保留
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Branches are not filled in here, so an upgraded database keeps its own user_branch rows
        // and gets none from the asset; a table first created by an upgrade starts empty.
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * 科室按文件中的顺序写入（order_id 即下标），未写 is_mine 的为 0，userid 为空（不属于本地用户）
     */
    void fillBranches(SQLiteDatabase db) {
        // A Scanner with the \A delimiter yields the whole stream as one token, so the full file
        // becomes one string. Try-with-resources closes both the scanner and the stream.
        try (InputStream in = context.getAssets().open(BRANCHES_ASSET); Scanner text = new Scanner(in, "UTF-8")) {
            // An empty asset leaves no token, so next() throws NoSuchElementException, which the
            // catch below does not cover.
            JSONArray branches = new JSONArray(text.useDelimiter("\\A").next());
            for (int i = 0; i < branches.length(); i++) {
                JSONObject branch = branches.getJSONObject(i);
                ContentValues values = new ContentValues();
                // The UserBranch constants serve as both JSON keys and column names. getInt and
                // getString throw JSONException when branch_id or branch_name is missing, and that
                // ends the whole fill through the catch.
                values.put(UserBranch.BRANCH_ID, branch.getInt(UserBranch.BRANCH_ID));
                values.put(UserBranch.BRANCH_NAME, branch.getString(UserBranch.BRANCH_NAME));
                // The row's position in the file becomes its order, e.g. the third entry gets
                // order_id 2.
                values.put(UserBranch.ORDER_ID, i);
                // optInt gives 0 when the key is absent or cannot be read as a number.
                values.put(UserBranch.IS_MINE, branch.optInt(UserBranch.IS_MINE));
                // insert reports a failed row by returning -1 rather than throwing, so the loop
                // goes on with the next entry.
                db.insert("user_branch", null, values);
            }
        } catch (IOException | JSONException e) {
            // Rethrown unchecked with the asset name as message, so a missing or malformed asset
            // makes database creation fail.
            throw new IllegalStateException(BRANCHES_ASSET, e);
        }
    }
}
