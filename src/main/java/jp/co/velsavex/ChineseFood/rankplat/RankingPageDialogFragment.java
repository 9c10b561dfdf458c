/*
 * Shows a dialog where the player types a mode number and is then taken to a ranking web page.
 * newInstance stores the app key in the fragment arguments, and onCreateDialog passes it to the
 * inner RankingPageDialog. On OK, the typed mode and the key go to
 * RankPlatDataManager.getRankingPageUrl, and the resulting URL is opened with an ACTION_VIEW
 * intent before the dialog closes; cancel only closes it.
 */
package jp.co.velsavex.ChineseFood.rankplat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
 * ランキング移動ダイアログ 表示用DialogFragment
*/

public class RankingPageDialogFragment extends DialogFragment 
{
    /**
     * Tag under which show registers the fragment with the FragmentManager.
     */
    private static final String TAG     = "RankingPageDialogFragment";
    
    private static final String APP_KEY = "appKey";

    public static RankingPageDialogFragment newInstance(String appKey)
    {
        RankingPageDialogFragment dialogFragment = new RankingPageDialogFragment();

        final Bundle args = new Bundle();
        args.putString(APP_KEY, appKey);

        // Kept in arguments so a recreated fragment can rebuild the dialog with the same key.
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    
    public void show(final FragmentManager fragmentManager) 
    {
        this.show(fragmentManager, TAG);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        final Bundle args = this.getArguments();
        return new RankingPageDialog(this.getActivity(), 
                                     args.getString(APP_KEY));
    }
    
    
    public class RankingPageDialog extends Dialog implements View.OnClickListener
    {
        private String appKey   = null;
        private Button okButton = null;
        private Button ngButton = null;
        /**
         * Mode input field; its text is read only when OK is tapped.
         */
        private EditText modeEdit      = null;
        
        
        public RankingPageDialog(final FragmentActivity activity, final String appKey)
        {
            super(activity);

            this.setOwnerActivity(activity);
            // Unlike the score dialog, no title is set here.
            this.setContentView(R.layout.ranking_page_dialog);
         
            // Kept for building the ranking page URL in move.
            this.appKey = appKey;
            
            this.okButton = (Button)findViewById(R.id.button_ok);
            this.okButton.setOnClickListener(this);

            this.ngButton = (Button)findViewById(R.id.button_ng);
            this.ngButton.setOnClickListener(this);

            // EditText のEnterKeyを使用可能にする。
            this.modeEdit = (EditText) findViewById(R.id.edit_mode);
            this.modeEdit.setOnKeyListener(new View.OnKeyListener() 
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) 
                {
                    // Enter on key-down hides the keyboard and is consumed, so it never reaches
                    // the field; getActivity() is the enclosing fragment's, as Dialog has no such
                    // method.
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


        private void move()
        {
            // Reads the raw text; the conversion to a number happens in move(String).
            final String mode = this.modeEdit.getText().toString();
            
            this.move(mode);
        }


        private void move(final String mode)
        {
            // The owner activity set in the constructor supplies the application context used to
            // open the page.
            final Context context = this.getOwnerActivity().getApplicationContext();
            final RankPlatDataManager rpdm = RankPlatDataManager.getInstance();
            // Empty text becomes null, so the URL is built without a mode; "3" becomes 3. edit_mode
            // takes digits only, as Integer.valueOf expects.
            final Integer modeInt = (mode != null && !"".equals(mode) ? Integer.valueOf(mode) : null);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rpdm.getRankingPageUrl(this.appKey, modeInt)));
            
            // NEW_TASK is required because startActivity is called on an application context
            // rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    
        @Override
        public void onClick(final View view)
        {
            // OK opens the page and then dismisses; cancel only dismisses; other views are
            // ignored.
            if(view == this.okButton)
            {
                // 移動ボタンタップ
                this.move();
                this.dismiss();
            }
            else if(view == this.ngButton)
            {
                // キャンセルボタンタップ
                this.dismiss();
            }
        }
    }

}
