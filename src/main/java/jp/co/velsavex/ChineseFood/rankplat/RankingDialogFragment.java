/*
 * Shows a dialog that asks for a player name and sends a score to the ranking service. newInstance
 * packs the app key, score and mode into the fragment arguments, and onCreateDialog reads them
 * back to build the inner RankingDialog. When OK is tapped, the dialog stores the name in default
 * preferences, starts RankPlatService with an intent carrying key, name, mode, score and an empty
 * comment, then closes. Cancel only closes it.
 */
package jp.co.velsavex.ChineseFood.rankplat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import jp.co.velsavex.ChineseFood.R;

/**
 * ランキング登録ダイアログ 表示用DialogFragment
*/

public class RankingDialogFragment extends DialogFragment 
{
    /**
     * Tag under which show registers the fragment with the FragmentManager.
     */
    private static final String TAG               = "RankingDialogFragment";

    /**
     * Argument bundle keys; newInstance and onCreateDialog must use the same ones.
     */
    private static final String APP_KEY           = "appKey";
    private static final String SCORE             = "score";
    private static final String MODE              = "mode";
    
    public static RankingDialogFragment newInstance(String appKey, long score, final int mode)
    {
        RankingDialogFragment dialogFragment = new RankingDialogFragment();

        Bundle args = new Bundle();
        args.putString(APP_KEY, appKey);
        args.putLong(SCORE, score);
        args.putInt(MODE, mode);

        // Arguments survive when the framework recreates the fragment, so the dialog can be
        // rebuilt with the same values.
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    
    public void show(final FragmentManager fragmentManager) 
    {
        show(fragmentManager, TAG);
    }

    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        Bundle args = getArguments();
        // getActivity() is the hosting FragmentActivity; the dialog keeps it as owner activity,
        // which save later needs for the application context.
        return new RankingDialog(this.getActivity(), 
                                 args.getString(APP_KEY),
                                 args.getLong(SCORE),
                                 args.getInt(MODE));
    }
    
    
    public class RankingDialog extends Dialog implements View.OnClickListener
    {
        private String   appKey       = null;
        private long     score        = 0;
        private int      mode         = 1;

        private Button   okButton     = null;
        private Button   ngButton     = null;

        private EditText userNameEdit = null;
        private EditText modeEdit     = null;
        
        
        public RankingDialog(FragmentActivity activity, final String appKey, final long score, final int mode)
        {
            super(activity);
            this.setOwnerActivity(activity);
            this.setContentView(R.layout.ranking_dialog);
            this.setTitle(R.string.ranking_title);

            this.appKey = appKey;
            this.score  = score;
            this.mode   = mode;

            okButton = (Button)findViewById(R.id.button_ok);
            okButton.setOnClickListener(this);

            ngButton = (Button)findViewById(R.id.button_ng);
            ngButton.setOnClickListener(this);

            // EditText のEnterKeyを使用可能にする。
            userNameEdit = (EditText)findViewById(R.id.edit_name);
            userNameEdit.setOnKeyListener(new View.OnKeyListener() 
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) 
                {
                    // Only key-down Enter is handled: it hides the soft keyboard and returns true,
                    // so the field never receives the Enter; other keys and key-up return false
                    // and keep default handling. getActivity() here is the enclosing fragment's
                    // method, since Dialog has none of that name.
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        switch (keyCode) 
                        {
                            case KeyEvent.KEYCODE_ENTER:
                                // キーボードを閉じる
                                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }


        /**
         * Sends the typed name with the dialog's mode as text, e.g. mode 2 becomes "2"; character
         * key, score text and comment are passed empty.
         */
        private void save()
        {
            final String userName   = userNameEdit.getText().toString();
            final String mode       = String.valueOf(this.mode);
            
            this.save(userName, mode, "", "", "");
        }


        /**
         * Relies on setOwnerActivity from the constructor, since getOwnerActivity supplies the
         * context. Null or empty mode and charaKey strings are left out of the intent; non-empty
         * ones must parse as long or parseLong throws.
         */
        private void save(final String userName,
                          final String mode,
                          final String charaKey,
                          final String score,
                          final String comment)
        {
            final Context context = this.getOwnerActivity().getApplicationContext();
            final Intent rankingIntent = new Intent(context, RankPlatService.class);
            rankingIntent.putExtra("appKey", appKey);
            rankingIntent.putExtra("userName", userName);

            final SharedPreferences   sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = sharedpreferences.edit();
            // The name is saved under "username" with commit, which writes synchronously before
            // the service is started.
            editor.putString("username", userName);
            editor.commit();
            
            if(mode != null && !"".equals(mode)){
                rankingIntent.putExtra("mode", Long.parseLong(mode));
            }
            if(charaKey != null && !"".equals(charaKey)){
                rankingIntent.putExtra("charaKey", Long.parseLong(charaKey));
            }

            // The score extra comes from the long field set at construction, e.g. 1200 is sent as
            // the long 1200.
            rankingIntent.putExtra("score", this.score);
            rankingIntent.putExtra("comment", comment);
            context.startService(rankingIntent);
        }

    
        @Override
        public void onClick(View view)
        {
            // Buttons are told apart by reference; OK saves before dismissing, and any other view
            // does nothing.
            if(view == okButton)
            {
                // 送信ボタンタップ
                this.save();
                this.dismiss();
            }
            else if(view == ngButton)
            {
                // キャンセルボタンタップ
                this.dismiss();
            }
        }
    }

}
