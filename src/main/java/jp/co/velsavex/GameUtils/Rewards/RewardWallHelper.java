/*
 * Asks TapJoyHelper and AppDriverHelper to run their resume step on the UI thread of the Cocos2d-x
 * activity, whose context must be an Activity for the cast.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;

import jp.co.velsavex.Advertising.Providers.AppDriverHelper;
import jp.co.velsavex.Advertising.Providers.TapJoyHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RewardWallHelper 
{
	public static void checkRewardPoint()
	{
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				TapJoyHelper.doOnResume();
				AppDriverHelper.doOnResume();
			}
		});
	}
}
