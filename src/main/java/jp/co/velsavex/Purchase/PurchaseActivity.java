/*
 * Drives Google Play in-app billing for a Cocos2d-x activity through one IabHelper held in a
 * static field, and reports results to native code through static native callbacks. onCreate
 * builds the helper and starts setup, and the setup listener then queries inventory. buyItem
 * launches the purchase flow, and onActivityResult passes the store's reply back to the helper.
 * The purchase listener checks the payload and consumes the item, and the consume listener reports
 * the SKU. onDestroy disposes the helper and nulls the field, and each listener checks for that
 * null, so buying only works between onCreate and onDestroy.
 */
package jp.co.velsavex.Purchase;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.velsavex.ChineseFood.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PurchaseActivity extends Cocos2dxActivity {

	// デバッグログ用タグ
	private static final String TAG = "PurchaseActivity";
	// 開発者ペイロード
	private static String payload = null;
	// IabHelper
	private static IabHelper mHelper;
	// アプリ購入後にGooglePlayアプリが実行される際に、このアクティビティへ
	// 結果が返るが、そのcallback用のID。
	private static final int RC_REQUEST = 10001;

	//---------------------------------------------------------------------------------------------
	// ライフサイクル
	//---------------------------------------------------------------------------------------------

	/* (非 Javadoc)
	 * @see org.cocos2dx.lib.Cocos2dxActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 開発者ペイロード読み込み
		payload = getResources().getString(R.string.Purchase_Payload);
		// 公開鍵の読み込み
		String publicKey = getResources().getString(R.string.Purchase_App_LicenceKey);
		
		// 公開鍵を貼り忘れた場合のアサート
		if (publicKey.contains("CONSTRUCT_YOUR")) throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		// パッケージ名を変更し忘れた場合のアサート
		if (getPackageName().startsWith("com.example")) throw new RuntimeException("Please change the sample's package name! See README.");

		Log.d(TAG, "Creating IAB helper.");
		// Stored in a static field so the static listeners and the static buyItem share the same
		// helper.
		mHelper = new IabHelper(this, publicKey);

		// 課金のデバッグログは出さない
		boolean enableDebugMode = false;
		mHelper.enableDebugLogging(enableDebugMode);

		Log.d(TAG, "Starting setup.");
		// 課金セットアップ終了時のコールバックを登録
		mHelper.startSetup(
				new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, "Setup finished.");

						// セットアップ失敗
						if (!result.isSuccess()) {
							// ログ出力して終了
							Log.d(TAG, "Problem setting up in-app billing: " + result);
							// The helper stays assigned after a failed setup; only the inventory
							// query is skipped.
							return;
						}

						// ヘルパーが破棄済みなら何もしない
						if (mHelper == null) return;

						// セットアップ成功
						Log.d(TAG, "Setup successful. Querying inventory.");
						// A successful inventory result is only logged; owned items are not
						// examined or restored here.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
	}
	
	
	
	
	// 在庫照会結果のコールバック
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// ヘルパーが破棄済みなら何もしない
			if (mHelper == null) return;

			// 失敗ハンドリング
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				// The native side gets the generic finish call with an empty message; a successful
				// query sends nothing.
				appStoreUtilCallbackDidFinishBuyItemOperation("");
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
		}
	};
	// 購入
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
			new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

					// ヘルパーが破棄済みなら購入終了を通知する
					if (mHelper == null) {
						Log.e(TAG, "Error mHelper:null" + result);
						appStoreUtilCallbackDidFinishBuyItemOperation("");
						return;
					}

					// 購入レスポンスが失敗系
					if (result.isFailure()) {
						Log.e(TAG, "Error purchasing:" + result);
						appStoreUtilCallbackDidFinishBuyItemOperation("");
						return;
					}

					// 開発者ペイロードが一致するかのチェック
					if (!verifyDeveloperPayload(purchase)) {
						Log.e(TAG, "Error purchasing. Authenticity verification failed.");
						appStoreUtilCallbackDidFinishBuyItemOperation("");
						return;
					}

					Log.d(TAG, "Purchase successful:");
					// 購入したものを消費する
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			};
	// 購入の消費
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// ヘルパーが破棄済みなら何もしない
			if (mHelper == null) return;

			// 消費結果の判定
			if (result.isSuccess()) {
				// 成功時処理
				Log.d(TAG, "Consumption successful. Provisioning.");
				String strItem = purchase.getSku();
	    		// Reports the SKU first and then the generic finish; when consumption fails,
	    		// neither native call is made.
	    		appStoreUtilCallbackDidBuyItem(strItem);
	    		appStoreUtilCallbackDidFinishBuyItemOperation("");
			} else {
				// 失敗時処理
				Log.d(TAG, "Error consuming:" + result);
			}
		}
	};

	// NDK 購入終了共通
	public native static void appStoreUtilCallbackDidFinishBuyItemOperation(String errorMessage);
	// NDK 購入終了
	public native static void appStoreUtilCallbackDidBuyItem(String productIdentifier);
	// NDK 復元終了
	public native static void appStoreUtilCallbackDidRestore(int countTransactions);
	// NDK 復元終了共通
	public native static void appStoreUtilCallbackDidFinishRestoreOperation();
	// NDK ScoreLockのポイント追加
	public native static void addRewardPoint(int rewardPoint);
	// NDK API ApiServerのホスト取得
	public native static String getVelsavexAPIHost();

	/**
	 * Verifies the developer payload of a purchase.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {
		// Exact string match: a purchase without a payload fails, and a call before onCreate has
		// set payload throws NullPointerException.
		return payload.equals(p.getDeveloperPayload());
	}

	//---------------------------------------------------------------------------------------------
	// トランザクション切断
	//---------------------------------------------------------------------------------------------
	// Destroy
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "Destroying helper.");
		// Nulling the field after dispose makes any callback that arrives later return early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// 購入完了呼び出し(オーバーライド)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper != null) {
			// handleActivityResult returns false for requests it does not own, and those go to the
			// superclass; when the helper is null, no result is forwarded at all.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	// UI
	//---------------------------------------------------------------------------------------------
	// 購入
	public static void buyItem(final String strItem) {
		Log.d(TAG, "buyItem:" + strItem);

		// Called before onCreate or after onDestroy, this returns without any native callback.
		if (mHelper == null){
			Log.e(TAG, "Error mHelper:null");
			return;
		}
		// GooglePlayアプリが起動してから、ユーザが購入し終えたあと、
		// 当Activityに戻ってくるときのcallback IDを設定
		// 終了時の処理はmPurchaseFinishedListenerで行う
		mHelper.launchPurchaseFlow(
				(Cocos2dxActivity)Cocos2dxActivity.getContext(),
				strItem,
				RC_REQUEST,
				mPurchaseFinishedListener,
				payload);
	}
	@SuppressWarnings("unused")
	// 復元
	public static void restore() {
		Log.d(TAG, "restore");

		// 未登録
		final int countTransactions = 0;
		Log.d(TAG, "flag:" + countTransactions);

		// 復元終了
		if (countTransactions != 0) {
			appStoreUtilCallbackDidRestore(countTransactions);
		}
		appStoreUtilCallbackDidFinishRestoreOperation();
	}

}
