/*
 * Defines the points database: a key/value text table seeded with goodiapoints = "0";
 * PROJECTION_GOODIAPOINTS names both columns.
 */
package jp.co.velsavex.VelsavexPoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VelsavexPointsSQLite extends SQLiteOpenHelper {

	public static final String[] PROJECTION_GOODIAPOINTS = { "key", "value" };

	public VelsavexPointsSQLite(Context context) {
		super(context, "velsavexpoints.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created, so the seed row is inserted
		// once.
		db.execSQL("CREATE TABLE goodiapoints (key TEXT PRIMARY KEY, value TEXT)");
		ContentValues values = new ContentValues();
		values.put("key", "goodiapoints");
		values.put("value", "0");
		db.insert("goodiapoints", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
