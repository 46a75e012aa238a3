/*
 * Queries a content provider on a background thread. Back on the main thread, it inserts a row
 * with device_id set to selectionArgs[0] when the query returns no rows, or when its rows have no
 * device_id column, and then closes the cursor.
 */
package app.task2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * 将device_id插入数据库
 *
 */
public class DeviceIdInsertTask extends AsyncTask<Void, Void, Cursor> {

	private final Context context;
	private final ContentResolver resolver;
	private final Uri uri;
	private final String[] projection;
	private final String selection;
	private final String[] selectionArgs;

	public DeviceIdInsertTask(Context context, ContentResolver resolver,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs) {

		this.context = context;
		this.resolver = resolver;
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	@Override
	protected Cursor doInBackground(Void... arg0) {
		// The cursor is handed to onPostExecute, which owns it and closes it in the finally block.
		return resolver.query(uri, projection, selection, selectionArgs, null);
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		// A null cursor means nothing is inserted.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int deviceIdIndex = cursor.getColumnIndex("device_id");
					// getColumnIndex returns -1 when the projection has no device_id column; an
					// insert follows in that case.
					if (deviceIdIndex == -1) {
						ContentValues values = new ContentValues();
						// Requires selectionArgs to contain at least one element, which is used as
						// the value inserted.
						values.put("device_id", selectionArgs[0]);
						resolver.insert(uri, values);
					}
				} else {
					// An empty result also leads to an insert of the same value.
					ContentValues values = new ContentValues();
					values.put("device_id", selectionArgs[0]);
					resolver.insert(uri, values);
				}
			} finally {
				cursor.close();
			}
		}
	}
}
