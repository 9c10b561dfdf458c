/*
 * Reads the "recom" entry of the settings that CheckSplSpfJson.load put in memory, once at
 * construction; a missing entry gives false, an empty title and URL, and a null scheme.
 */
package jp.co.velsavex.Advertising;

import android.content.Context;

import org.json.JSONObject;

public class CheckRecomJson {

	private final JSONObject recom;

	public CheckRecomJson(Context context) {
		JSONObject r = CheckSplSpfJson.json.optJSONObject("recom");
		recom = r != null ? r : new JSONObject();
	}

	public boolean checkFlg() {
		return recom.optBoolean("flg");
	}

	public String getTitle() {
		return recom.optString("title");
	}

	public String getUrl() {
		return recom.optString("url");
	}

	public String getScheme() {
		return recom.optString("scheme", null);
	}
}
