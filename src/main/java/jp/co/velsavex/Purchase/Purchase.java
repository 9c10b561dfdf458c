/*
 * Parses the JSON once and keeps the raw text, which signature checks run over. Absent fields read
 * as empty strings, while invalid JSON makes the constructor throw.
 */
package jp.co.velsavex.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

// GooglePlayが返す購入情報 (JSON) と署名
public class Purchase {
	final String mJson, mSignature, mSku, mPayload, mToken;

	Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mJson = json;
		mSignature = signature;
		mSku = o.optString("productId");
		mPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mPayload; }
	public String toString() { return "PurchaseInfo:" + mJson; }
}
