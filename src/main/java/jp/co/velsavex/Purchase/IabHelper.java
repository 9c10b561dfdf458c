/*
 * Talks to the Google Play In-app Billing v3 service for in-app items. startSetup binds the
 * service and keeps it only if v3 is supported. Inventory queries and consumes run in order on the
 * shared single worker thread and report on the main looper. launchPurchaseFlow remembers the
 * request code and listener that handleActivityResult later matches, and dispose unbinds and
 * forgets both.
 */
package jp.co.velsavex.Purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// GooglePlayの課金サービス (In-app Billing v3) との遣り取り
public class IabHelper {

	// デバッグログ用タグ
	private static final String TAG = "IabHelper";
	// レスポンスコード
	static final int OK = 0;
	static final int BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes are set by this class itself: when a call throws, a reply cannot be read,
	 * a signature fails or the user cancels the purchase screen.
	 */
	static final int REMOTE_EXCEPTION = -1001;
	static final int BAD_RESPONSE = -1002;
	static final int VERIFICATION_FAILED = -1003;
	static final int USER_CANCELLED = -1005;
	// アイテム種別
	private static final String INAPP = "inapp";
	// レスポンスコードのキー
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	// 在庫照会と消費はこのスレッドで順に行う
	static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

	private final Context mContext;
	// 公開鍵 (base64)
	private final String mKey;
	// メインスレッドへの通知用
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebug;
	private ServiceConnection mConn;
	/**
	 * Null until a v3 check succeeds, and again after a disconnect or dispose. While it is null,
	 * launchPurchaseFlow reports BILLING_UNAVAILABLE, and the worker tasks' calls end in their
	 * catch blocks.
	 */
	private IInAppBillingService mService;
	// 購入中のリクエストコードとリスナー
	private int mRequestCode;
	/**
	 * Set only while a purchase screen is open; handleActivityResult takes and clears it, so each
	 * purchase is reported once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	// セットアップ終了のコールバック
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	// 在庫照会終了のコールバック
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	// 購入終了のコールバック
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	// 消費終了のコールバック
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mKey = base64PublicKey;
	}

	// デバッグログの有無
	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	// 課金サービスへ接続
	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult unavailable = new IabResult(BILLING_UNAVAILABLE,
				"Billing service unavailable on device.");
		mConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
				IabResult r = unavailable;
				// v3 に対応しているかの確認
				try {
					if (s != null) {
						// isBillingSupported answers with a response code; 0 keeps the service,
						// and any other code reaches the listener as a failure.
						r = new IabResult(s.isBillingSupported(3, mContext.getPackageName(), INAPP),
								"Billing v3 support check.");
					}
				} catch (Exception e) {
					r = new IabResult(REMOTE_EXCEPTION, "Billing support check failed: " + e);
				}
				// 対応していればサービスを保持
				if (r.isSuccess()) {
					mService = s;
				}
				// Android delivers ServiceConnection callbacks on the main thread, so setup
				// results arrive there.
				listener.onIabSetupFinished(r);
			}
		};
		// GooglePlayアプリのサービスへバインド
		Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending");
		// When the bind fails, the listener is called before startSetup returns and no connection
		// callback follows.
		if (!mContext.bindService(i, mConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(unavailable);
		}
	}

	// 在庫照会 (非同期)
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		sWorker.execute(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult r;
				try {
					// 購入済みアイテムの取得
					Bundle b = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
					List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					List<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// r is checked before data.size() in the loop, so an error reply without the
					// lists is never read.
					r = new IabResult(b.getInt(RESPONSE_CODE), "Inventory refresh.");
					// 署名の正しいものだけ在庫に追加
					for (int i = 0; r.isSuccess() && i < data.size(); i++) {
						// The two lists are parallel, signature i belonging to purchase i. A
						// purchase failing verification is left out, so the inventory can hold
						// fewer items than the reply.
						if (verifyPurchase(mKey, data.get(i), sigs.get(i))) {
							inv.mPurchases.add(new Purchase(data.get(i), sigs.get(i)));
						}
					}
				} catch (Exception e) {
					// A null service, a missing list or bad JSON lands here; the listener still
					// gets inv, with any purchases added before the failure.
					r = new IabResult(BAD_RESPONSE, "Error refreshing inventory: " + e);
				}
				// 結果はメインスレッドで通知
				final IabResult res = r;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(res, inv);
					}
				});
			}
		});
	}

	// 購入画面の起動
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Stays the result when setup has not stored a service.
		IabResult r = new IabResult(BILLING_UNAVAILABLE, "Billing is not set up.");
		try {
			if (mService != null) {
				// 購入用インテントの取得
				Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP,
						extraData);
				r = new IabResult(b.getInt(RESPONSE_CODE), "Unable to buy item " + sku);
				if (r.isSuccess()) {
					if (mDebug) {
						Log.d(TAG, "Launching buy intent for " + sku);
					}
					// 結果は handleActivityResult で受ける
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					PendingIntent pi = (PendingIntent) b.getParcelable("BUY_INTENT");
					act.startIntentSenderForResult(pi.getIntentSender(), requestCode,
							new Intent(), 0, 0, 0);
					// Returning here skips the immediate callback below; the listener hears later,
					// through handleActivityResult.
					return;
				}
			}
		} catch (Exception e) {
			// startIntentSenderForResult may throw after the listener was stored. Clearing it
			// keeps a stray result from reaching that listener, and the failure is reported once
			// below.
			mPurchaseListener = null;
			r = new IabResult(REMOTE_EXCEPTION, "Failed to launch purchase flow: " + e);
		}
		// 起動できなければすぐに失敗を通知
		listener.onIabPurchaseFinished(r, null);
	}

	// 購入画面からの結果の処理
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener l = mPurchaseListener;
		// 購入中のリクエストでなければ扱わない
		if (requestCode != mRequestCode || l == null) return false;
		// Cleared before notifying, so a duplicate result with the same code returns false.
		mPurchaseListener = null;
		Purchase p = null;
		IabResult r;
		int code = data == null ? BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, OK);
		// Example: RESULT_OK with RESPONSE_CODE 7 reports 7, and RESULT_CANCELED reports
		// USER_CANCELLED whatever the code. RESULT_OK with no Intent reports BAD_RESPONSE, and an
		// Intent lacking RESPONSE_CODE counts as OK.
		if (resultCode != Activity.RESULT_OK || code != OK) {
			// キャンセルまたは失敗
			r = new IabResult(resultCode == Activity.RESULT_OK ? code : USER_CANCELLED,
					"Purchase not completed.");
		} else {
			// 購入データの署名を検証
			try {
				p = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
						data.getStringExtra("INAPP_DATA_SIGNATURE"));
				if (verifyPurchase(mKey, p.mJson, p.mSignature)) {
					r = new IabResult(OK, "Success");
				} else {
					r = new IabResult(VERIFICATION_FAILED,
							"Signature verification failed for sku " + p.getSku());
				}
			} catch (Exception e) {
				// If the purchase data does not parse, p stays null.
				r = new IabResult(BAD_RESPONSE, "Failed to parse purchase data: " + e);
			}
		}
		// p is set for OK and VERIFICATION_FAILED alike, so callers decide by the result, not by
		// p.
		l.onIabPurchaseFinished(r, p);
		return true;
	}

	// 購入の消費 (非同期)
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		sWorker.execute(new Runnable() {
			public void run() {
				IabResult r;
				try {
					int code = mService.consumePurchase(3, mContext.getPackageName(),
							purchase.mToken);
					r = new IabResult(code, "Consume of sku " + purchase.getSku());
				} catch (Exception e) {
					r = new IabResult(REMOTE_EXCEPTION,
							"Error consuming sku " + purchase.getSku() + ": " + e);
				}
				// 結果はメインスレッドで通知
				final IabResult res = r;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, res);
					}
				});
			}
		});
	}

	// 課金サービスから切断
	public void dispose() {
		// mConn is cleared below, so a second call skips unbinding.
		if (mConn != null) {
			mContext.unbindService(mConn);
		}
		mConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	// 公開鍵 (base64 X.509) で購入データの署名 (SHA1withRSA) を検証する。
	// 鍵か署名が空・不正なら拒否
	static boolean verifyPurchase(String base64PublicKey, String data, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is X.509 SubjectPublicKeyInfo in base64; bad base64 or bad key bytes throw
			// into the catch and give false.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
