/*
 * Builds share texts for a score or a custom message and hands them to any app that accepts an
 * ACTION_SEND intent, optionally with a screenshot. Both message builders append the app name, a
 * Play store link built from the package name and fixed hashtags. The launch methods wrap that
 * text in a send intent and only log failures. launchTwitterWithImage reads the image with
 * readFileToByte, which falls back to assets, then copies it to screenshot.jpeg in the public
 * Pictures directory and attaches it as a file URI.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.velsavex.ChineseFood.R;

public class ShareUtils {
	
	// デバッグログ用タグ
	private static final String TAG = "ShareUtils";

	public static void launchUrl(Activity activity, String linkTag) {
		String url = activity.getResources().getString(R.string.Velsavex_appinfo_url);	
		if (linkTag.equals("velsavex_appinfo"))
		{
			url = activity.getResources().getString(R.string.Velsavex_appinfo_url);
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(i);
	}
	
	/**
	 * ツイート用メッセージを共通化したメソッド
	 * スコアの末尾にsuffixを付加
	 * ReturnにtwitterMessageを返す
	 */
	public static String getVelsavexTweetMessage(Activity activity, int type, long score, String suffix) {
		// Spaces are removed so the app name forms a single hashtag word; the bracketed name later
		// in the text keeps its spaces.
		String strAppName = activity.getResources().getString(R.string.app_name).replaceAll(" ", "");
		String strGame = activity.getResources().getString(R.string.share_utils_android_game);
		String strTitle;

		// Only type 1 picks the best-score title; any other value, such as 0 or 2, picks the plain
		// score title.
		if (type == 1) {
			//ベストスコア
			strTitle = activity.getResources().getString(R.string.share_utils_best_score);
		}
		else {
			//スコア
			strTitle = activity.getResources().getString(R.string.share_utils_score);
		}

		// ツイッター用のメッセージ作成(スコアの末尾にsuffixを付加)
		String strScore = "[" + Long.toString(score) + suffix + "]";
		// Example: score 1200 with suffix "pt" gives the title line followed by "[1200pt]", then
		// the game line and the store link.
		String twitterMessage = strTitle + "\n" +
				strScore + "\n" +
				strGame + " " +
				"[" + activity.getResources().getString(R.string.app_name) + "] " + "\n" +
				"https://play.google.com/store/apps/details?id=" +
				activity.getPackageName() + "\n" +
				"#" +strAppName + " " +
				"#Velsavex" + " " +
				"#グッディア";

		return twitterMessage;
	}
	
	/**
	 * ツイート用メッセージを共通化したメソッド
	 * 任意のメッセージを先頭に付加
	 * ReturnにtwitterMessageを返す
	 */
	public static String getVelsavexTweetMessage(Activity activity, String mesage) {
		String strAppName = activity.getResources().getString(R.string.app_name).replaceAll(" ", "");
		String strGame = activity.getResources().getString(R.string.share_utils_android_game);

		// ツイッター用のメッセージ作成
		String twitterMessage = mesage + "\n" +
				strGame + " " +
				"[" + activity.getResources().getString(R.string.app_name) + "] " + "\n" +
				"https://play.google.com/store/apps/details?id=" +
				activity.getPackageName() + "\n" +
				"#" +strAppName + " " +
				"#Velsavex" + " " +
				"#グッディア";

		return twitterMessage;
	}
	
	/**
	 * スコアをツイートするメソッド
	 * mode:1の場合はベストスコア、それ以外はスコアとして送る
	 */
	public static void launchTwitter(Activity activity, int mode, long score, String suffix) {
		// ツイッター用のメッセージ作成(スコアの末尾にsuffixを付加)
		String twitterMessage = ShareUtils.getVelsavexTweetMessage(activity, mode, score, suffix);
		// Any exception, including no app able to take the intent, is only logged, and the caller
		// is not told.
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, twitterMessage);

			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Twitter起動失敗 Error");
		}
	}

	
	/**
	 * 任意のメッセージをツイートするメソッド
	 */
	public static void launchTwitterWithMessage(Activity activity, String message) {
		// ツイッター用のメッセージ作成
		String twitterMessage = ShareUtils.getVelsavexTweetMessage(activity, message);
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, twitterMessage);

			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Twitter起動失敗 Error");
		}
	}
	
	/**
	 * スクリーンショット付きでツイートするメソッド
	 * 
	 * @param activity
	 * @param message
	 * @param filePath
	 */
	public static void launchTwitterWithImage(Activity activity, String message, String filePath) {
		// ツイッター用のメッセージ作成
		String twitterMessage = ShareUtils.getVelsavexTweetMessage(activity, message);
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, twitterMessage);

			// Stays null when neither a file nor an asset can be read at filePath, and then
			// nothing is shared.
			byte[] data = null;
			
			try {
                // 読み込み先のファイル名
                data = readFileToByte(activity, filePath);

            } catch(FileNotFoundException e) {
            	Log.e("TwitterShare","FNFE:" + e.toString());
            } catch(IOException e){
            	Log.e("TwitterShare","IOE:" + e.toString());
            }

            // screenshot.jpegとして外部ストレージのPictures領域に保存する
            File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File saveFile = new File(savePath, "screenshot.jpeg"); 

            if(savePath.exists() == false) {
            	savePath.mkdir();
            }
            
            // 読み込めなかった場合は共有しない
            if (data == null) {
            	return;
            }

            // try-with-resources closes the stream; an existing screenshot.jpeg is overwritten,
            // and a write failure ends without sharing.
            try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                // 保存
                fos.write(data);
            } catch(IOException e) {
            	Log.e("TwitterShare","IOE:" + e.toString());
            	return;
            }
            
		    //ファイルパスをUri型に変換
		    Uri uri = Uri.fromFile(saveFile);
		    
		    //画像URIを引数にIntentを作成
		    intent.putExtra(Intent.EXTRA_STREAM, uri);
		    // The type is switched after the text extra is added, so the receiver gets an image
		    // share that also carries the text.
		    intent.setType("image/jpeg");
			
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Twitter起動失敗 Error");
		}
	}
	
	/**
	 * ファイルを読み込み、見つからない場合はassetsから読み込む
	 * @param activity
	 * @param filePath
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static byte[] readFileToByte(Activity activity, String filePath)  throws IOException, FileNotFoundException
	{
		    // A one-byte buffer: each read returns 1 until the end, where it returns -1, so the
		    // loop copies the file byte by byte. For example, a 3-byte file takes three reads of 1
		    // and a final -1.
		    int size = 1;
		    byte byteBuffer[] = new byte[size];

		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // 読み込み先のファイル名
		    try {
		        FileInputStream fis = new FileInputStream(filePath);
		        
		        while(fis.read(byteBuffer) > 0){
		        	baos.write(byteBuffer);
			    }
	        	// ByteArrayOutputStream の終了
	        	baos.close();
			    // FileInputStream のクローズ
			    fis.close();
			    
			    return baos.toByteArray();
			    
		    } catch(FileNotFoundException e) {
		        
		        // The same path is then tried as an asset name; if that open fails too, its
		        // IOException reaches launchTwitterWithImage, where it is logged.
		        AssetManager as = activity.getAssets();
		        InputStream ims = as.open(filePath);

		        while(ims.read(byteBuffer) > 0){
		        	baos.write(byteBuffer);
			    }
		        
		    	// ByteArrayOutputStream の終了
		    	baos.close();
			    // InputStream のクローズ
		    	ims.close();
			    
			    return baos.toByteArray();
		    }
	}

}
