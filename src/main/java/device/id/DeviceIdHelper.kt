/*
 * Opens a version-1 SQLite database with one table keyed by a text device_id, so each id is stored
 * only once. An upgrade drops the table and its rows, then recreates it empty.
 */
package device.id

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DeviceIdHelper(context: Context) : SQLiteOpenHelper(context, "device_id_database", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS device_id_table (device_id TEXT PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS device_id_table")
        onCreate(db)
    }

    companion object
}
