/*
 * Robolectric tests for in-app billing through PurchaseActivity and IabHelper: setup with no
 * billing service, a purchase that ends unpaid, a purchase result that fails its signature check,
 * and restore. Billing work runs on IabHelper.sWorker, so settle() submits an empty task there and
 * waits for it, then idles the main looper before the tests check the log under the
 * PurchaseActivity tag and the recorded native calls.
 */
package jp.co.velsavex.Purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.Arrays;

import jp.co.velsavex.ChineseFood.ChineseFood;
import jp.co.velsavex.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	/**
	 * Counts consumePurchase calls on the service the test binds.
	 */
	int consumed;

	PurchaseActivity launch() throws Exception {
		// ChineseFood is a PurchaseActivity, so launching the game runs the billing setup.
		PurchaseActivity a = Robolectric.buildActivity(ChineseFood.class).setup().get();
		settle();
		return a;
	}

	void settle() throws Exception {
		IabHelper.sWorker.submit(() -> {}).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean logged(String s) {
		return ShadowLog.getLogsForTag("PurchaseActivity").stream().anyMatch(l -> l.msg.contains(s));
	}

	@Test
	public void launchFailsSetupWithoutBillingService() throws Exception {
		// Setup fails without a bound service, but the activity stays open.
		assertFalse(launch().isFinishing());
		assertTrue(logged("Problem setting up in-app billing: IabResult: Billing service unavailable"));
	}

	@Test
	public void buyItemEndsUnpaid() throws Exception {
		launch();
		NativeCalls.calls.clear();
		PurchaseActivity.buyItem("sku");
		// The purchase ends with an empty error message and no didBuyItem call.
		assertEquals(Arrays.asList("didFinishBuyItemOperation:"), NativeCalls.calls);
	}

	@Test
	public void unverifiedPurchaseResultEndsUnpaidUnconsumed() throws Exception {
		// Binds a Stub subclass under the com.android.vending package so setup succeeds; it hands
		// out a buy intent and counts consumption.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "B"), new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
				Bundle b = new Bundle();
				b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return b;
			}
			public int consumePurchase(int v, String pkg, String token) { consumed++; return 0; }
		});
		PurchaseActivity a = launch();
		NativeCalls.calls.clear();
		PurchaseActivity.buyItem("sku");
		// Starting the purchase reports nothing before the result arrives.
		assertTrue(NativeCalls.calls.isEmpty());
		// The result's purchase data carries a payload of wrong and a signature that verification
		// rejects.
		a.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2ln")
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"sku\",\"developerPayload\":\"wrong\",\"purchaseToken\":\"t\"}"));
		settle();
		assertTrue(logged("Signature verification failed for sku sku"));
		assertEquals(Arrays.asList("didFinishBuyItemOperation:"), NativeCalls.calls);
		// A purchase that fails verification is not consumed.
		assertEquals(0, consumed);
	}

	@Test
	public void restoreFinishes() {
		NativeCalls.calls.clear();
		// Restore reports one finished callback, even without a launched activity.
		PurchaseActivity.restore();
		assertEquals(Arrays.asList("didFinishRestoreOperation"), NativeCalls.calls);
	}
}
