/*
 * Exposes one database table, device_id_table, to other callers through the ContentProvider
 * interface. onCreate must run first because it builds the DeviceIdHelper that insert, query,
 * update and delete each ask for a database. Each of those methods matches the URI against the
 * single registered pattern and throws IllegalArgumentException for any other URI.
 */
package cn.dorvebex.android.common.util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import cn.dorvebex.guideline.AppApplication
import device.id.DeviceIdHelper

class DeviceIdContentProvider : ContentProvider() {

    private lateinit var dbHelper: DeviceIdHelper

    companion object {
        /**
         * This lives in the companion, so every instance of the provider shares it and each
         * onCreate overwrites it.
         */
        private lateinit var application: AppApplication
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        init {
            // Only the exact path device_id_table under this authority gives code 1. A URI with an
            // extra segment, such as .../device_id_table/5, gets NO_MATCH and is rejected.
            uriMatcher.addURI("cn.dorvebex.guideline.android.deviceid.provider", "device_id_table", 1)
        }
    }

    override fun onCreate(): Boolean {
        // The cast throws ClassCastException if the application context is not an AppApplication.
        application = context!!.applicationContext as AppApplication
        dbHelper = DeviceIdHelper(application)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = dbHelper.writableDatabase
        return when (uriMatcher.match(uri)) {
            1 -> {
                var resultUri: Uri? = null
                // When values is null the let block is skipped, and insert returns null without
                // writing anything.
                values?.let {
                    val deviceId = it.getAsString("device_id")
                    // A row without a device_id value is not inserted, and null is returned.
                    if (deviceId != null) {
                        if (db.insert("device_id_table", null, values) != -1L) {
                            // The returned URI carries the device id, not the row id. Inserting
                            // device_id "abc" returns .../device_id_table/abc.
                            resultUri = Uri.withAppendedPath(uri, deviceId)
                        }
                    }
                    resultUri
                }
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val db = dbHelper.readableDatabase
        return when (uriMatcher.match(uri)) {
            1 -> {
                // groupBy and having are always null here, while the selection and sort order come
                // straight from the caller.
                db.query(
                    "device_id_table",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val db = dbHelper.writableDatabase
        var rowsAffected = 0
        when (uriMatcher.match(uri)) {
            1 -> {
                rowsAffected = db.update("device_id_table", values, selection, selectionArgs)
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
        return rowsAffected
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = dbHelper.writableDatabase
        var rowsAffected = 0
        when (uriMatcher.match(uri)) {
            1 -> {
                rowsAffected = db.delete("device_id_table", selection, selectionArgs)
            }
            else -> {
                throw IllegalArgumentException("Unknown URI: $uri")
            }
        }
        return rowsAffected
    }

    override fun getType(uri: Uri): String? {
        return null
    }

}
