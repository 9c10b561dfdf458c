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
	private static final String TAG = "IabHelper";
	static final int OK = 0, BILLING_UNAVAILABLE = 3, REMOTE_EXCEPTION = -1001, BAD_RESPONSE = -1002,
			VERIFICATION_FAILED = -1003, USER_CANCELLED = -1005;
	private static final String INAPP = "inapp", RESPONSE_CODE = "RESPONSE_CODE";
	// 在庫照会と消費はこのスレッドで順に行う
	static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

	private final Context mContext;
	private final String mKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebug;
	private ServiceConnection mConn;
	private IInAppBillingService mService;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) { mDebug = enable; }

	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult unavailable = new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		mConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) { mService = null; }
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
				IabResult r = unavailable;
				try {
					if (s != null) r = new IabResult(s.isBillingSupported(3, mContext.getPackageName(), INAPP), "Billing v3 support check.");
				} catch (Exception e) {
					r = new IabResult(REMOTE_EXCEPTION, "Billing support check failed: " + e);
				}
				if (r.isSuccess()) mService = s;
				listener.onIabSetupFinished(r);
			}
		};
		Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!mContext.bindService(i, mConn, Context.BIND_AUTO_CREATE)) listener.onIabSetupFinished(unavailable);
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		sWorker.execute(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult r;
				try {
					Bundle b = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
					List<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					r = new IabResult(b.getInt(RESPONSE_CODE), "Inventory refresh.");
					for (int i = 0; r.isSuccess() && i < data.size(); i++) {
						if (verifyPurchase(mKey, data.get(i), sigs.get(i))) inv.mPurchases.add(new Purchase(data.get(i), sigs.get(i)));
					}
				} catch (Exception e) {
					r = new IabResult(BAD_RESPONSE, "Error refreshing inventory: " + e);
				}
				final IabResult res = r;
				mHandler.post(new Runnable() {
					public void run() { listener.onQueryInventoryFinished(res, inv); }
				});
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult r = new IabResult(BILLING_UNAVAILABLE, "Billing is not set up.");
		try {
			if (mService != null) {
				Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
				r = new IabResult(b.getInt(RESPONSE_CODE), "Unable to buy item " + sku);
				if (r.isSuccess()) {
					if (mDebug) Log.d(TAG, "Launching buy intent for " + sku);
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(((PendingIntent) b.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (Exception e) {
			mPurchaseListener = null;
			r = new IabResult(REMOTE_EXCEPTION, "Failed to launch purchase flow: " + e);
		}
		listener.onIabPurchaseFinished(r, null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener l = mPurchaseListener;
		if (requestCode != mRequestCode || l == null) return false;
		mPurchaseListener = null;
		Purchase p = null;
		IabResult r;
		int code = data == null ? BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, OK);
		if (resultCode != Activity.RESULT_OK || code != OK) {
			r = new IabResult(resultCode == Activity.RESULT_OK ? code : USER_CANCELLED, "Purchase not completed.");
		} else {
			try {
				p = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				r = verifyPurchase(mKey, p.mJson, p.mSignature) ? new IabResult(OK, "Success")
						: new IabResult(VERIFICATION_FAILED, "Signature verification failed for sku " + p.getSku());
			} catch (Exception e) {
				r = new IabResult(BAD_RESPONSE, "Failed to parse purchase data: " + e);
			}
		}
		l.onIabPurchaseFinished(r, p);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		sWorker.execute(new Runnable() {
			public void run() {
				IabResult r;
				try {
					r = new IabResult(mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken), "Consume of sku " + purchase.getSku());
				} catch (Exception e) {
					r = new IabResult(REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku() + ": " + e);
				}
				final IabResult res = r;
				mHandler.post(new Runnable() {
					public void run() { listener.onConsumeFinished(purchase, res); }
				});
			}
		});
	}

	public void dispose() {
		if (mConn != null) mContext.unbindService(mConn);
		mConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	// 公開鍵 (base64 X.509) で購入データの署名 (SHA1withRSA) を検証する。鍵か署名が空・不正なら拒否
	static boolean verifyPurchase(String base64PublicKey, String data, String signature) {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
