package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.amoad.AMoAd;

import jp.co.velsavex.ChineseFood.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AMoAdVideoAdHelper {

	public interface AMoAdVideoAdListener {
		void onTrigger(boolean completed);
	}

	/**
	 * Plays a video ad on the running activity; the listener learns whether it was watched to the end.
	 */
	public static void onTriggerClick(final AMoAdVideoAdListener listener) {
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		AMoAd.playVideo(activity, activity.getString(R.string.AMoAd_Video_SID), new AMoAd.VideoListener() {
			@Override
			public void onEnd(boolean completed) {
				listener.onTrigger(completed);
			}
		});
	}
}
