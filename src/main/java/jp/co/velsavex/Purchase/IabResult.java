/*
 * isFailure is the exact negation of isSuccess, so every nonzero code fails, whether the service
 * sent it or IabHelper set it.
 */
package jp.co.velsavex.Purchase;

// 課金処理の結果 (0 = 成功)
public class IabResult {
	final int mResponse;
	final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() { return mResponse == IabHelper.OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
