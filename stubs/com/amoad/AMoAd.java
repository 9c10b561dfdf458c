// Stand-in for the AMoAd SDK: the app-promotion wall and the video ad are closable placeholders.
package com.amoad;

import android.app.Activity;
import android.content.DialogInterface;

import standin.AdPlaceholder;

public class AMoAd {
	public interface VideoListener {
		void onEnd(boolean completed);
	}

	public static void showAppliPromotion(Activity activity, String sid) {
		AdPlaceholder.show(activity, "AMoAd", sid);
	}

	// the placeholder "video" is either watched to the end or closed early
	public static void playVideo(Activity activity, String sid, final VideoListener listener) {
		AdPlaceholder.show(activity, "AMoAd video", sid, "閉じる", "最後まで見る", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onEnd(which == DialogInterface.BUTTON_POSITIVE);
			}
		});
	}
}
