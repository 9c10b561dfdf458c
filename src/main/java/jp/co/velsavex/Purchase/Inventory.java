/*
 * IabHelper.queryInventoryAsync fills this list on its worker thread.
 */
package jp.co.velsavex.Purchase;

import java.util.ArrayList;
import java.util.List;

// 在庫照会の結果: 署名検証を通った所有中の購入
public class Inventory {
	final List<Purchase> mPurchases = new ArrayList<Purchase>();
}
