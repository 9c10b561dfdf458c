/*
 * Serves one points value, stored in the row with key 'goodiapoints' of the goodiapoints table,
 * through a content provider URI. Only the goodiapoints path is matched. query returns that row,
 * and update decodes an encoded value with VelsavexPointsCrypto, clamps it to 0..9999 and writes
 * it to the same row. insert, delete and getType do nothing and return null or 0.
 */
package jp.co.velsavex.VelsavexPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class VelsavexPointsProvider extends ContentProvider {
	
	private static final String appName = "ChineseFood";
	/**
	 * The authority has to match the provider declaration in the manifest for the URI to resolve
	 * to this provider.
	 */
	private static final String authority = "jp.co.velsavex." + appName + ".VelsavexPoints.provider";
	private static final String uri = "content://" + authority + "/goodiapoints";
	public static final Uri CONTENT_URI = Uri.parse(uri);
	
	public static final String SELECTION = null;
	public static final String[] SELECTION_ARGS = null;
	public static final String SORT_ORDER = null;
	
	private static int GOODIAPOINT_ID = 1;
	
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	private String TAG = "VelsavexPointsProvider";
	private VelsavexPointsSQLite db = null;

	static {
		// Only this path is registered; any other URI matches as NO_MATCH.
		uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
	}
	
	@Override
	public boolean onCreate() {
		Log.v(TAG, "onCreate");
		db = new VelsavexPointsSQLite(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.v(TAG, "query()");
		
		Cursor cursor = null;
		
		// An unmatched URI returns a null cursor instead of throwing.
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = "key='goodiapoints'";
			cursor = db.getWritableDatabase().query(
					"goodiapoints",
					VelsavexPointsSQLite.PROJECTION_GOODIAPOINTS,
					where, null, null, null, null);
		}
		
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		Log.v(TAG, "getType()");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.v(TAG, "insert()");
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.v(TAG, "delete()");
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.v(TAG, "update()");
		
		int count = 0;
		
    	String velsavexPoint = values.getAsString("value");
    	// Decoding and parsing run before the URI is checked, so a value that does not decode to a
    	// number throws NumberFormatException even when the URI would not match.
    	String descryptedVelsavexPoint = VelsavexPointsCrypto.decode(appName, velsavexPoint);
    	int num = Integer.parseInt(descryptedVelsavexPoint);
    	num = limitedVelsavexPoints(num);
    	
    	ContentValues contentValues = new ContentValues();
		// Stored as a decimal string, so a clamped 9999 is written as "9999".
		contentValues.put("value", "" + num);
		
		// An unmatched URI writes nothing and returns 0.
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = "key='goodiapoints'";
			count = db.getWritableDatabase().update(
					"goodiapoints",
					contentValues,
					where,
					null);
		}
		
		return count;
	}
	
	/**
	 * Examples: 12000 becomes 9999, -5 becomes 0, and 250 stays 250.
	 */
	private int limitedVelsavexPoints(int point) {
		if (point >= 9999) {
			point = 9999;
		} else if (point <= 0) {
			point = 0;
		}
		
		return point;
	}

}
