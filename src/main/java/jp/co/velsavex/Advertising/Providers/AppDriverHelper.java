/*
 * Syncs offer-wall reward points between a points server, local SharedPreferences and native code,
 * and opens the offer wall. doOnCreate must run first because every other method uses the stored
 * Activity for resources, preferences and the UI thread. doOnResume shows a spinner, then on a
 * worker thread reads the advertising ID, fetches the server total for this install's identifier,
 * stores it locally and asks the server to subtract it. Only when the server confirms does it show
 * an alert, pass the points to addRewardPoint and zero the local count. Every network call is a
 * blocking GET whose failures become an empty body, which parsing turns into 0 or false.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import jp.co.velsavex.ChineseFood.R;

import net.adways.appdriver.sdk.ADAService;
import net.adways.appdriver.sdk.ADAServiceOption;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppDriverHelper {

	private static final String TAG = "AppDriverHelper";
	/**
	 * Set by the doOnResume worker before it first calls getAppID, so a newly created identifier
	 * can include it; if still null, createAppID embeds the text null.
	 */
	static String advertisingID;
	/**
	 * Stored by doOnCreate; every other method dereferences it, so nothing here works before that
	 * call.
	 */
	static Activity _activity;
	/**
	 * Created by doOnResume and dismissed through closeDialog at the end of the worker thread.
	 */
	private static ProgressDialog dialog;

	public static native String getVelsavexAPIHost();

	/**
	 * Receives the granted points; called on the worker thread only after the server has confirmed
	 * the subtraction.
	 */
	public static native void addRewardPoint(int point);
	
	public static void doOnCreate(Activity activity) {
		_activity = activity;
	}

	public static void doOnResume() {

		// show progress dialog while the points are synced with the server
		dialog = new ProgressDialog(_activity);
		dialog.setTitle("通信中");
		dialog.setMessage("Now Loading...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// The advertising ID lookup and the HTTP calls block, and Android rejects both on the main
		// thread, so they run here.
		Thread thread = new Thread(
				new Runnable() {
					// Kept on the Runnable so the nested UI runnable and click listener can read
					// it; it holds the server total from before the subtraction.
					int alertPoints = 0;
					@Override
					public void run() {
						advertisingID = getAdvertisingID();

						int pointServer = getPointServer();
						Log.d(TAG, "pointServer(before):" + pointServer);
						// A failed fetch yields 0, so errors and empty balances both skip
						// granting.
						if (pointServer > 0) {
							alertPoints = pointServer;
							// Storing then reading back makes the subtracted and granted amount
							// the stored value; a server total of 30 sends point=-30 and grants
							// 30.
							setPointLocal(pointServer); // save to local
							int pointLocal = getPointLocal();
							Log.d(TAG, "pointLocal:" + pointLocal);
							// the points are shown and granted only when the server has subtracted them
							if (addPointServer(-pointLocal)) { // subtract to server
								// show the received points on the UI thread
								_activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Runs on the UI thread some time after the posting call,
										// so addRewardPoint below may already have run when the
										// alert appears.
										new AlertDialog.Builder(_activity)
										// set messages and button
										.setMessage(alertPoints+"両 無料でGet！")
										.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												alertPoints = 0;
												dialog.dismiss();
											}
										})
										// create and show dialog
										.show();
									}
								});
								addRewardPoint(pointLocal); // add reward point
								// Cleared only after granting; if the subtraction fails, the next
								// resume overwrites this value with the server total anyway.
								setPointLocal(0); // save to local
							}
						}

						// A second blocking request made only for the log.
						Log.d(TAG, "pointServer(after):" + getPointServer());

						// Reached on every path, so the spinner closes whether or not points were
						// granted.
						closeDialog();
					}
				});
		thread.start();
	}
	
	static void closeDialog() {
		dialog.dismiss();
	}

	/**
	 * IDに対応づけた累計点数をサーバーから取得します。
	 */
	static int getPointServer() {
		String baseUrl = "https://points-api.example/v1/point_count/";
		String urlAll = baseUrl + getAppID();
		int points = 0;

		try {
			// On any failure getStringFromUrl returns an empty string, which fails parsing and
			// leaves points at 0.
			points = Integer.parseInt(getStringFromUrl(urlAll));
		} catch (NumberFormatException nfe) {
			Log.e(TAG, "NFE:" + nfe.toString());
		}

		return points;
	}

	/**
	 * 指定した点数をサーバーへ送付します。
	 * 
	 * @param addPoint
	 *            点数
	 * @return 成功した場合はtrue, 失敗時はfalseを返します.
	 */
	static boolean addPointServer(int addPoint) {
		String baseUrl = "https://points-api.example/v1/notified_of_outcome?";
		String urlIdentifier = "identifier=" + getAppID() + "&";
		String urlPoint = "point=" + addPoint;
		// For identifier AB12 and addPoint -30 this yields the base URL plus
		// identifier=AB12&point=-30.
		String urlAll = baseUrl + urlIdentifier + urlPoint;

		int result = 0;
		try {
			result = Integer.parseInt(getStringFromUrl(urlAll));
		} catch (NumberFormatException nfe) {
			Log.e(TAG, "NFE:" + nfe.toString());
		}
		// Only a body that parses to exactly 1 counts as success; an empty body or any other
		// number gives false.
		return (result == 1);
	}

	/**
	 * Getting string from URL path.
	 */
	private static String getStringFromUrl(String url) {
		String data = "";
		// A new client per call; its connection manager is shut down on both return paths.
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url.toString());
		HttpResponse response = null;

		try {
			response = client.execute(get);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "CPE:" + e.toString());
		} catch (IOException e) {
			Log.e(TAG, "IOE:" + e.toString());
		} catch (Exception e) {
			Log.e(TAG, "Ex:" + e.toString());
		}

		// No response or any status other than 200 returns the empty string.
		if (response == null
				|| response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			client.getConnectionManager().shutdown();
			return data;
		}

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			// The body is decoded with the platform default charset.
			data = out.toString();
			Log.d(TAG, "-data-\n" + data);

		} catch (IOException e) {
			Log.e(TAG, "IOE:" + e.toString());
		}
		client.getConnectionManager().shutdown();
		return data;
	}

	/**
	 * Getting points from local memory (SharedPreferences) .
	 */
	static int getPointLocal() {
		// The preference file name comes from a resource; the same file holds both the point count
		// and the identifier.
		String pointKey = _activity.getResources().getString(
				R.string.AppDriver_IdentifierKey);
		SharedPreferences sPref = _activity.getSharedPreferences(pointKey,
				Context.MODE_PRIVATE);
		// Returns 0 when no count has been stored yet.
		return sPref.getInt("point", 0);
	}

	/**
	 * Setting points to local memory (SharedPreferences)
	 */
	static boolean setPointLocal(int point) {
		String pointKey = _activity.getResources().getString(
				R.string.AppDriver_IdentifierKey);
		SharedPreferences sPref = _activity.getSharedPreferences(pointKey,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sPref.edit();
		edit.putInt("point", point);
		return edit.commit();
	}

	/**
	 * アプリドライバーを表示します。
	 */
	public static void showAppDriverWall() {

		Log.d(TAG, "showAppDriverWall");
		// Resources and the identifier are read on the calling thread; getAppID may create and
		// persist a new identifier here.
		final int siteID = _activity.getResources().getInteger(R.integer.AppDriver_SiteID);
		final int mediaID = _activity.getResources().getInteger(R.integer.AppDriver_MediaID);
		final String siteKey = _activity.getResources().getString(R.string.AppDriver_SiteKey);
		final String appID = getAppID();
		Log.d(TAG, "APPDRIVER_IDENTIFIER_VALUE:" + appID);

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ADAServiceOption option = new ADAServiceOption();
				option.setRefreshTime(0);
				// setup runs before openOfferWall, both on the UI thread, with the same identifier
				// the point calls send to the server.
				ADAService.setup(_activity, siteID, siteKey);
				ADAService.openOfferWall(_activity, mediaID, appID);
			}
		});
	}

	private static String getAppID() {

		String pointKey = _activity.getResources().getString(
				R.string.AppDriver_IdentifierKey);
		SharedPreferences sPref = _activity.getSharedPreferences(pointKey,
				Context.MODE_PRIVATE);
		String targetID = sPref.getString("id", "");

		// An empty value means none has been created yet; once stored, the same identifier is
		// reused across launches. If createAppID returns an empty string, that is stored and a new
		// one is made on the next call.
		if (targetID.equals("")) {
			Log.d(TAG, "create new ID");
			targetID = createAppID();
			SharedPreferences.Editor edit = sPref.edit();
			edit.putString("id", targetID);
			edit.commit();

		} else {
			Log.d(TAG, "use saved ID");
		}

		return targetID;
	}

	/**
	 * アプリドライバーへ登録するアプリを判別するユニークコードを生成します。
	 */
	private static String createAppID() {

		// create app id string:
		String strToEnc = "APK_" + getDateStr() + "_" + advertisingID;
		Log.d(TAG, "AppID:" + strToEnc);
		
		// create app id :
		String key = "my_key";
		// Stays empty if encoding throws.
		String finStr = "";
		try {
			byte[] encArray = encode(strToEnc.getBytes(), key);
			// Each byte becomes two hex characters, so the identifier is twice the byte length of
			// the timestamped text.
			finStr = encodeBase16(encArray);

			// test dec.
			byte[] decArray = decode(encArray, key);
			new String(decArray);
		} catch (Exception e) {
			Log.e(TAG, "Exception:" + e.toString());
		}
		return finStr;
	}

	/**
	 * 現在の日付、時間を取得します。
	 */
	private static String getDateStr() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		// Date getters give the year counted from 1900 and a zero-based month, with no field
		// zero-padded.
		String dateStr = date.getYear() + "/" + date.getMonth() + "/" + 
				date.getDate() + "_" + date.getHours() + ":" +
				date.getMinutes() + ":" + date.getSeconds();
		return dateStr;
	}

	/**
	 * 広告IDを取得します。
	 */
	static String getAdvertisingID() {

		// get advertising id
		AdvertisingIdClient.Info adInfo = null;
		try {
			// Called on the doOnResume worker thread because this lookup throws
			// IllegalStateException on the main thread; any failure leaves adInfo null.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_activity);
		} catch (GooglePlayServicesNotAvailableException nae) {
			Log.e(TAG, "GPSNAE:" + nae.toString());
		} catch (IllegalStateException ise) {
			Log.e(TAG, "ISE:" + ise.toString());
		} catch (Exception ex) {
			Log.e(TAG, "E:" + ex.toString());
		}

		// no advertising id available
		if (adInfo == null) {
			return null;
		}

		// create identifier and return. 
		String id = adInfo.getId();
		boolean isLAT = adInfo.isLimitAdTrackingEnabled();
		
		return id;
	}

	/**
	 * encrypt byte[] with the repeated key (XOR)
	 * 
	 * @param src
	 *            plain text byte[]
	 * @param key
	 *            encrypt key
	 * @return the encrypted data.
	 */
	private static byte[] encode(byte[] src, String key) {

		// key to byte[]
		byte[] byteKeyArray = {};
		byte[] byteEncArray = new byte[src.length];
		// Appends the whole key until it covers src; a 6-byte key and 20-byte src give 24 key
		// bytes, of which only the first 20 are used.
		while (byteKeyArray.length < src.length) {
			String tmpStr = new String(byteKeyArray) + key;
			byteKeyArray = tmpStr.getBytes();
		}

		// create encrypt byte[]
		for (int i = 0; i < src.length; i++) {
			// XOR with the same key bytes is its own inverse, which is why decode simply calls
			// encode.
			byteEncArray[i] = (byte) (src[i] ^ byteKeyArray[i]);
		}
		return byteEncArray;
	}

	/**
	 * convert encrypted byte[] to decrypted byte[];
	 * 
	 * @param src
	 *            encrypt　data　byte[]
	 * @param key
	 *            encrypt key
	 * @return the decrypted data.
	 */
	private static byte[] decode(byte[] src, String key) {
		return encode(src, key);
	}

	/**
	 * convert to base16 string
	 * 
	 * @param src
	 *            encrypt text byte[]
	 * @return the base16 string.
	 */
	private static String encodeBase16(byte[] src) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < src.length; i++) {
			// Masking maps the signed byte to 0..255; padding and taking the last two characters
			// gives 10 to a to 00a to 0a, and -1 to ff.
			String hexStr = Integer.toHexString(src[i] & 0xff);
			hexStr = "00" + hexStr;
			hexStr = hexStr.substring(hexStr.length() - 2, hexStr.length());
			buf.append(hexStr);
		}
		return buf.toString().trim();
	}
}
