/*
 * Asks the user to rate the app on the Play store through a dialog, keeping a call counter and a
 * "show again" flag in the private "RateApp" preferences. The shorter showRateDialog overloads
 * fill in default Japanese texts and no listener, and each ends in the full overload. The full
 * overload shows the dialog on the UI thread, and its OK button opens the store page through rate.
 * Results go to the listener passed in or else to the static one, with true only for OK.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.EventListener;

import jp.co.velsavex.ChineseFood.R;

public class RateApp {
	
	public interface RateAppListener extends EventListener{
		public void onFinish(boolean isFinish);
	}
	
	private static final String TAG = "RateApp";
	private static RateAppListener listener = null;
	
	/**
	 * Setter
	 */
	static void setRateAppListener(RateAppListener listener) {
		// The full showRateDialog overload sets this to null on entry, so a listener set here
		// before that call is not used by it.
		RateApp.listener = listener;
	}
	
	/**
	 * Getter
	 */
	public static RateAppListener getRateAppListener() {
		return RateApp.listener;
	}
	
	/**
	 * いいねダイアログをもう一度表示するかどうかのチェック
	 */
	public static boolean isEnableShowRateDialogAgain(Activity activity) {
		boolean showRateDialogAgain = false;
		SharedPreferences pref = activity.getSharedPreferences("RateApp",Context.MODE_PRIVATE);
		if (pref != null) {
			// Defaults to true until the OK or never button stores false.
			showRateDialogAgain = pref.getBoolean("showRateDialogAgain", true);
		}
		return showRateDialogAgain;
	}

	/**
	 * いいねダイアログの表示 例) いいねをしてもらう isCheckCounter:true(5回に1回表示する)
	 */
	public static void showRateDialog(Activity activity) {
		
		RateApp.showRateDialog( activity,
				"このアプリを評価する",
				"もしよかったら\nレビューを書いてもらえますか？",
				true );
	}
	/**
	 * いいねダイアログの表示 例) いいねをしてもらう isCheckCounter:true/false(5回に1回表示true)
	 */
	
	public static void showRateDialog(
			Activity activity,
			String title,
			String msg,
			boolean isCheckCounter ) {
		
		RateApp.showRateDialog( activity,
				title,
				msg,
				"レビューを書く" + activity.getResources().getString(R.string.app_name),
				"キャンセル",
				"二度と表示しない",
				isCheckCounter );
	}
	/**
	 * いいねダイアログの表示
	 */
	public static void showRateDialog(
			Activity activity,
			String title,
			String msg,
			String okButton,
			String cancelButton,
			String ngButton,
			boolean isCheckCounter ) {
		RateApp.showRateDialog(	activity, title, msg, okButton, cancelButton, ngButton, isCheckCounter, null );
	}
	
	/**
	 * いいねダイアログの表示
	 * リスナーを指定する場合に使う
	 */
	public static void showRateDialog(
			final Activity activity,
			final String title,
			final String msg,
			final String okButton,
			final String cancelButton,
			final String ngButton,
			boolean isCheckCounter,
			final RateAppListener listener) {
		RateApp.setRateAppListener(null);
		
		final SharedPreferences pref = activity.getSharedPreferences("RateApp",Context.MODE_PRIVATE);
		// After OK or never has been pressed, every later call returns here without counting.
		boolean showRateDialogAgain = pref.getBoolean("showRateDialogAgain", true);
		if (!showRateDialogAgain) {
			return;
		}
		
		SharedPreferences.Editor prefEditor = pref.edit();
		if (prefEditor != null) {
			// The counter is incremented and committed before the check, so it counts calls, not
			// shown dialogs.
			prefEditor.putInt("counter", pref.getInt("counter", 0) + 1);
			prefEditor.commit();
		}
		// With counting on, only calls where the counter is a multiple of 5 show the dialog: the
		// 1st to 4th calls give counters 1 to 4 and are skipped, and the 5th gives 5 % 5 == 0.
		// With counting off, it shows on every call but still increments the counter.
		if (!isCheckCounter || pref.getInt("counter", 0) % 5 == 0) {
			// Posted to the UI thread, so callers may come from a non-UI thread such as the game
			// thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					new AlertDialog.Builder(activity)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							
							SharedPreferences.Editor prefEditor = pref.edit();
							if (prefEditor != null) {
								// Stored before the store is opened, so the dialog stays off even
								// if the store app cannot be launched.
								prefEditor.putBoolean("showRateDialogAgain", false);
								prefEditor.commit();
							}
							
							rate(activity);
							
							// リスナーに結果通知
							RateAppListener l = (listener != null) ? listener : RateApp.getRateAppListener();
							if (l != null){
								l.onFinish(true);
							}
						}
					})
					.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel leaves the flag unchanged, so the dialog can come back on a
							// later fifth call.
							dialog.dismiss();
							// リスナーに結果通知
							RateAppListener l = (listener != null) ? listener : RateApp.getRateAppListener();
							if (l != null){
								l.onFinish(false);
							}
						}
					})
					.setNeutralButton(ngButton, new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							SharedPreferences.Editor prefEditor = pref.edit();
							if (prefEditor != null) {
								// Sets the same flag as OK, so the dialog never shows again, but
								// reports false.
								prefEditor.putBoolean("showRateDialogAgain", false);
								prefEditor.commit();
							}

							// リスナーに結果通知
							RateAppListener l = (listener != null) ? listener : RateApp.getRateAppListener();
							if (l != null){
								l.onFinish(false);
							}
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// Back press or touch outside is reported as false, like cancel.
							dialog.dismiss();
							// リスナーに結果通知
							RateAppListener l = (listener != null) ? listener : RateApp.getRateAppListener();
							if (l != null){
								l.onFinish(false);
							}
						}
					})
					.show();
				}
			});
		}
	}
	
	public static void rate(Activity activity) {
		Log.v(TAG, "Opening rating pop up");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String packageName = activity.getPackageName();
		// The market scheme is handled by an installed store app; when none is found, a toast is
		// shown instead.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		intent.setData(uri);
		if (!MyStartActivity(activity, intent)) {
			Toast.makeText(activity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns false only for ActivityNotFoundException; any other exception from startActivity
	 * reaches the caller.
	 */
	private static boolean MyStartActivity(Activity activity, Intent aIntent) {
		boolean ret = false;
		try {
			activity.startActivity(aIntent);
			ret = true;
		} catch (ActivityNotFoundException e) {
		}
		return ret;
	}
}
