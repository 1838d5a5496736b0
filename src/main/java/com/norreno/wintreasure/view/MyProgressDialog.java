/*
 * Shows a modal dialog holding an animated image from the my_prodialog layout. Each instance owns
 * its Dialog, while the static dialog field tracks the one constructed or shown most recently.
 * That lets the static close() dismiss it without a reference to the instance.
 */
package com.norreno.wintreasure.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norreno.wintreasure.R;

public class MyProgressDialog {
    /**
     * Static, so close() dismisses the dialog shown most recently, even when it came from a
     * different instance.
     */
    private static Dialog dialog;
    /** This instance's own dialog, which show() and setCancelable act on. */
    private final Dialog mDialog;
    private ImageView iv_myprogress;
    private AnimationDrawable animationDrawable;

    public MyProgressDialog(Context context) {
        context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.my_prodialog, null);
        iv_myprogress = (ImageView) view.findViewById(R.id.iv_myprogress);
        mDialog = dialog = new Dialog(context, R.style.MyProgressDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);

    }

    /**
     * Returns this so the call can be chained before show().
     */
    public MyProgressDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    /**
     * Loads progressdialog_ani afresh on each show and casts it to AnimationDrawable, so that
     * resource must be an animation list.
     */
    private void setImageAnimotion() {

        iv_myprogress.setImageResource(R.drawable.progressdialog_ani);
        animationDrawable = (AnimationDrawable) iv_myprogress.getDrawable();
        animationDrawable.start();
    }

    public void show() {
        setImageAnimotion();
        dialog = mDialog;
        mDialog.show();
    }

    public static void close() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
