/*
 * Robolectric shadows that replace the native callbacks of HintHelper, PurchaseActivity and
 * AppDriverHelper with methods that append a label and argument to one static list, so tests can
 * assert which callbacks ran and in what order. The list is shared by all three shadows and by
 * every test, so tests clear it before the calls they check.
 */
package jp.co.velsavex;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsavex.Advertising.Providers.AppDriverHelper;
import jp.co.velsavex.GameUtils.Rewards.HintHelper;
import jp.co.velsavex.Purchase.PurchaseActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Shadows (named in robolectric.properties) that record the calls into the game's native code. */
public class NativeCalls {
    /**
     * Entries read label:argument, for example hintNormCompleted:true; an empty error message
     * gives didFinishBuyItemOperation: with nothing after the colon.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implements(HintHelper.class)
    public static class ShadowHintHelper {
        @Implementation
        protected static void hintNormCompleted(boolean isCompleted) {
            calls.add("hintNormCompleted:" + isCompleted);
        }
    }

    @Implements(PurchaseActivity.class)
    public static class ShadowPurchaseActivity extends ShadowActivity {
        @Implementation
        protected static void appStoreUtilCallbackDidFinishBuyItemOperation(String errorMessage) {
            calls.add("didFinishBuyItemOperation:" + errorMessage);
        }

        @Implementation
        protected static void appStoreUtilCallbackDidBuyItem(String productIdentifier) {
            calls.add("didBuyItem:" + productIdentifier);
        }

        @Implementation
        protected static void appStoreUtilCallbackDidFinishRestoreOperation() {
            calls.add("didFinishRestoreOperation");
        }

        @Implementation
        protected static void addRewardPoint(int rewardPoint) {
            calls.add("addRewardPoint:" + rewardPoint);
        }
    }

    /**
     * ProvidersTest's PointServer extends this so reward points stay recorded when it replaces
     * this shadow.
     */
    @Implements(AppDriverHelper.class)
    public static class ShadowAppDriverHelper {
        @Implementation
        protected static void addRewardPoint(int point) {
            calls.add("addRewardPoint:" + point);
        }
    }
}
