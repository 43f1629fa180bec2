/*
 * Shows a modal loading dialog through one static instance: createDialog and createLoiginDialog
 * each build a new themed dialog from the load layout, store it in customProgressDialog, center
 * it, block cancelling by outside touch and show it. The instance methods then act on that static
 * instance rather than on this: onWindowFocusChanged starts a frame animation, setTextName changes
 * the message, and dismiss clears the reference and calls Control's gc before closing. Key presses
 * close the dialog unless closeFlat is 1 or isFriend is set.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.control.Control;

public class LoadProgressDialog extends Dialog {
    /**
     * Set by both create methods and cleared by dismiss, so the null checks below skip their work
     * once the dialog is gone.
     */
    public static LoadProgressDialog customProgressDialog = null;
    public boolean isFriend=false;
    public boolean isLogin=false;
    /**
     * Only the value 1 stops onKeyDown from dismissing; the default 0 lets a key press close the
     * dialog.
     */
    private int closeFlat;

    public LoadProgressDialog(Context context) {
        super(context);
    }

    public LoadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCloseable(int cls){
        closeFlat = cls;
    }

    public static void createDialog(Context context) {
        customProgressDialog = new LoadProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.load);

        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }

    public static void createLoiginDialog(Context context) {
        customProgressDialog = new LoadProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.load);

        TextView login=(TextView)customProgressDialog.findViewById(R.id.login);
        TextView loadText=(TextView)customProgressDialog.findViewById(R.id.loadText);
        // The login variant hides the default text and mask image and shows the login text and
        // image instead, using the same layout.
        loadText.setVisibility(View.GONE);
        login.setVisibility(View.VISIBLE);

        ImageView imageView =(ImageView)customProgressDialog.findViewById(R.id.MaskImageView);
        ImageView LoginImageView =(ImageView)customProgressDialog.findViewById(R.id.LoginImageView);
        imageView.setVisibility(View.GONE);
        LoginImageView.setVisibility(View.VISIBLE);

        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }


    /**
     * Starts the animation on every focus change, gained or lost, since hasFocus is unused;
     * isLogin picks the login image or the mask image, and that view's background must be an
     * AnimationDrawable for the cast to succeed.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }
        if(isLogin){
            ImageView LoginImageView =(ImageView)customProgressDialog.findViewById(R.id.LoginImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable)LoginImageView.getBackground();
            animationDrawable.start();
        }else{
            ImageView imageView =(ImageView)customProgressDialog.findViewById(R.id.MaskImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
            animationDrawable.start();
        }
    }

    public void setTextName(String text){
        if(customProgressDialog != null) {
            // Writes to loadText, which createLoiginDialog hides, so the text is visible only in
            // the default variant.
            TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.loadText);
            tvMsg.setText(text);
        }
    }

    @Override
    public void dismiss() {
        isFriend=false;
        // Clearing the static reference before super.dismiss turns later setTextName and focus
        // callbacks into no-ops.
        customProgressDialog=null;
        Control.getSingleton().gc();
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the dialog stays open, false reports the key as unhandled; otherwise any key, not
        // only back, closes it first.
        if (closeFlat == 1||isFriend) {
            return false;
        } else {
            dismiss();
            return super.onKeyDown(keyCode, event);
        }

    }
}
