// Stand-in for the RankPlat SDK's ranking service: registers the user on the first report and
// records each reported score through the data manager (the ranking server is not rebuilt).
package com.rank_plat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.rank_plat.util.RankPlatDataBaseManager;

import org.json.JSONObject;

import java.util.UUID;

public abstract class RankPlatBaseService extends Service {

    public abstract RankPlatDataBaseManager getRankPlatDataManager();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RankPlatDataBaseManager manager = getRankPlatDataManager();
        String appKey = intent.getStringExtra("appKey");
        try {
            String userKey = manager.getUserKey(appKey);
            if (userKey == null || "".equals(userKey)) {
                manager.putUserData(appKey, "userKey", UUID.randomUUID().toString());
            }
            manager.putUserData(appKey, "userName", intent.getStringExtra("userName"));
            JSONObject score = new JSONObject()
                    .put("score", intent.getLongExtra("score", 0))
                    .put("comment", intent.getStringExtra("comment"));
            if (intent.hasExtra("charaKey")) {
                score.put("charaKey", intent.getLongExtra("charaKey", 0));
            }
            manager.putUserData(appKey, "score" + intent.getLongExtra("mode", 0), score);
        } catch (Exception e) {
            Log.e("RankPlatBaseService", "report failed: " + e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
