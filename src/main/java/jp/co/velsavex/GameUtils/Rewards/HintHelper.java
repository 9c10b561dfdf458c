/*
 * Offers the player a hint in exchange for watching a video ad or posting a tweet, and reports the
 * outcome to native code. showHintAlert must run first: it stores the activity, the file path sent
 * with the tweet and the stage in static fields, and it builds the tweet text that later steps
 * read. Each path ends in didNormCompleted, whose non-cancelable dialog calls the native
 * hintNormCompleted on OK. When a Twitter login is needed, the result arrives through
 * onActivityResult, which the host activity has to forward.
 */
package jp.co.velsavex.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import jp.co.velsavex.Advertising.Providers.AMoAdVideoAdHelper;
import jp.co.velsavex.ChineseFood.R;
import jp.co.velsavex.Social.TwitterOAuthHelper;
import jp.co.velsavex.Social.TwitterOAuthLogInActivity;

public class HintHelper {
	
	private final static String TAG = "HintHelper";
	
	/**
	 * Set by showHintAlert and read by the Twitter paths as the file sent with the tweet.
	 */
	private static String mFilePath   = null;
	private static int    mCurrentStage = 0;

	static Activity mActivity = null;
	
    public static void didNormCompleted(boolean completed) {
       	// Needs mActivity from showHintAlert. Both outcomes use a dialog that can only be closed
       	// with OK, so the native callback runs once for each shown dialog.
       	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
    	
    	// ダイアログタイトルの設定
    	if (completed) {
        	alertDialogBuilder.setTitle("ヒントを獲得");
            
        	// メッセージの設定
        	alertDialogBuilder.setMessage("ありがとうございます！\nヒントを表示します。\n\n※ステージの初期状態からスタートします");

        	alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            	@Override
                public void onClick(DialogInterface dialog,int which) {
                	hintNormCompleted(true);
                	
                	return;
            	}
        	});
        	alertDialogBuilder.setCancelable(false);
    	} else {
        	alertDialogBuilder.setTitle("ヒントの獲得に失敗");
            
        	// メッセージの設定
        	alertDialogBuilder.setMessage("ヒントの獲得に失敗しました。");
            
        	// 肯定ボタンがクリックされたときに呼び出されるコールバックの設定
        	alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            	@Override
                public void onClick(DialogInterface dialog,int which) {
                	hintNormCompleted(false);
                	
                	return;
            	}
        	});
        	alertDialogBuilder.setCancelable(false);
    	}
        alertDialogBuilder.show();
    }
    
    /**
     * Implemented in native code through JNI; receives whether the hint was earned.
     */
    static native void hintNormCompleted(final boolean isCompleted);

	/**
	 * Request code that ties the login activity's result back to onActivityResult.
	 */
	public static final int REQUEST_CODE_TWITTER = 1001;
    public static TwitterOAuthHelper tweet_hlp;
    public static String tweet = "";
    
    public static void showHintAlert(Activity activity, final String file_path, final int currentStage) {
    	Log.d(TAG, "showHintAlert()");
    	mActivity = activity;
    	mFilePath = file_path;
    	mCurrentStage = currentStage;
    	
    	// Spaces are stripped, e.g. "A B" becomes "AB", and the same name is reused in the
    	// hashtag.
    	final String strAppName = activity.getResources().getString(R.string.app_name).replaceAll(" ", "");

		tweet = "だれか、この問題教えて！！！\nAndroidゲーム 「" + strAppName + " ステージ" + mCurrentStage + "」\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n#" + strAppName + " #ExampleGames";

    	if (activity != null) {
    		// The choice dialog is built on the UI thread; "動画" leads to the video ad, "Twitter"
    		// to tweeting, and cancel reports no result at all.
    		activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				// ヒント獲得方法の選択
    				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
    				alertDialogBuilder.setTitle("ヒント");
    				alertDialogBuilder.setPositiveButton("動画", new DialogInterface.OnClickListener(){
    					@Override
    					public void onClick(DialogInterface dialog,int which) {
    						onTriggerVideo();
    					}
    				});
    				alertDialogBuilder.setNeutralButton("Twitter", new DialogInterface.OnClickListener(){
    					@Override
    					public void onClick(DialogInterface dialog,int which) {
    						launchTwitter();
    					}
    				});
    				alertDialogBuilder.setNegativeButton("キャンセル", null);
    				alertDialogBuilder.show();
    			}
    		});
		}
    }

    
    static void onTriggerVideo() {
    	// The ad helper reports whether the video finished; that flag is passed on as the hint
    	// result.
    	AMoAdVideoAdHelper.AMoAdVideoAdListener videoAdListener = new AMoAdVideoAdHelper.AMoAdVideoAdListener() {
			
			@Override
			public void onTrigger(boolean completed) {
				HintHelper.didNormCompleted(completed);
			}
		};

		AMoAdVideoAdHelper.onTriggerClick(videoAdListener);
	}
    
    
	static void launchTwitter()
	{
		Log.d(TAG, "launchTwitter()");
    	// Created once and reused until onActivityResult clears it after a login.
    	if (null == tweet_hlp) {
    		tweet_hlp = new TwitterOAuthHelper(mActivity);
    	}
    	
    	if (mActivity != null)
    	{
    		mActivity.runOnUiThread(new Runnable(){
    			@Override
   				public void run() {
    				try {
    					Intent i;
    					
    					// Without valid login data, the login activity opens with the
    					// authentication URL and the tweet waits for onActivityResult; otherwise
    					// the tweet is sent at once with the file, and its success decides the
    					// hint.
    					if(!tweet_hlp.verify_logindata()){
    		    	        i = new Intent(mActivity, 
    		    	                TwitterOAuthLogInActivity.class);
    		    	        i.putExtra("URL", tweet_hlp.get_AuthenticationURL());
    		    	        
    		    	        mActivity.startActivityForResult(i, REQUEST_CODE_TWITTER);
    					}else{
    	    	            boolean isCompleted = tweet_hlp.Send_Tweet(tweet, mFilePath);
    	    			    didNormCompleted(isCompleted);
    	    			}
    			    } catch(Exception e) {
    			        // Any exception counts as a failed hint, so the player still sees the
    			        // failure dialog.
    			        didNormCompleted(false);
    			        e.printStackTrace();
    			        Log.d(TAG, "Twitter起動失敗 Error");
    			    }
    			}
    		});
    	}
	}
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	  if(tweet_hlp!=null && requestCode == REQUEST_CODE_TWITTER){
    		  // Acts only on its own login's result while login data is still unverified. The
    		  // helper is then dropped so the next launch creates a new one.
    		  if(!tweet_hlp.verify_logindata()){
    			  boolean isCompleted = tweet_hlp.onActivityResult(requestCode, resultCode, data,tweet, mFilePath);
    			  didNormCompleted(isCompleted);
    			  
    			  tweet_hlp = null;
    		  }
    	  }
    }

}
