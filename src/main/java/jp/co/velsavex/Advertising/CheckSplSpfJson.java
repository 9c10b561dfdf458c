/*
 * Holds the ad settings as one JSON object shared by the getters and CheckRecomJson. load swaps in
 * the saved copy at once, then a background thread downloads the next copy and stores it only in
 * SharedPreferences. A download therefore changes nothing until a later load.
 */
package jp.co.velsavex.Advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.velsavex.ChineseFood.R;

/**
 * 広告設定JSON。前回の起動で保存したものを使い、次回の分をダウンロードして保存する。
 */
public class CheckSplSpfJson {

	private static final String TAG = "CheckSplSpfJson";
	static JSONObject json = new JSONObject();

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("AdSettings", Context.MODE_PRIVATE);
	}

	static JSONObject saved(Context context) {
		try {
			return new JSONObject(prefs(context).getString("json", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	static void load(final Context context) {
		json = saved(context);
		// When the velsavex.adSettingsUrl system property is set, it replaces the URL resource;
		// the tests use it to reach a local server.
		final String url = System.getProperty("velsavex.adSettingsUrl", context.getString(R.string.AdSettings_url));
		new Thread(new Runnable() {
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
					String body = out.toString("UTF-8");
					// Parsing only validates the body: invalid JSON throws before the save, so the
					// previous copy stays.
					new JSONObject(body);
					prefs(context).edit().putString("json", body).commit();
				} catch (Exception e) {
					// keep the saved copy
					Log.e(TAG, e.toString());
				}
			}
		}).start();
	}

	public static String getNewsType() {
		return json.optString("newsType");
	}

	public static String getWallType() {
		return json.optString("wallType", null);
	}
}
