// Stand-in for the RankPlat SDK's data manager: user keys and reported scores in the saved JSON
// ({appKey: {userKey, userName, score<mode>}}), read from the SaveDataUtil each time.
package com.rank_plat.util;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class RankPlatDataBaseManager {
    private static final String RANKING_URL = "https://rankplat.example/ranking/";

    private SaveDataUtil saveDataUtil;

    public void setSaveDataUtil(SaveDataUtil saveDataUtil) {
        this.saveDataUtil = saveDataUtil;
    }

    /** null when the user has not registered for the app. */
    public String getUserKey(String appKey) {
        return app(load(), appKey).optString("userKey", null);
    }

    public String getRankingPageUrl(String appKey, Integer mode) {
        return RANKING_URL + Uri.encode(appKey) + (mode == null ? "" : "?mode=" + mode);
    }

    /** Saves one value of the app's data. */
    public void putUserData(String appKey, String name, Object value) throws JSONException, IOException {
        JSONObject data = load();
        data.put(appKey, app(data, appKey).put(name, value));
        saveDataUtil.save(data.toString());
    }

    private JSONObject load() {
        String json = saveDataUtil.load();
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject app(JSONObject data, String appKey) {
        JSONObject app = data.optJSONObject(appKey);
        return app == null ? new JSONObject() : app;
    }
}
