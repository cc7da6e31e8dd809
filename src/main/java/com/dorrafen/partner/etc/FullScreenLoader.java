package com.dorrafen.partner.etc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading indicator over the whole screen that blocks taps while a request runs. start and stop
 * may be called in any order and repeatedly; only the first start shows it and only the first
 * stop removes it.
 */
public class FullScreenLoader {

    private final Dialog mDialog;

    public FullScreenLoader(Context context, boolean isCancelable) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDialog.setContentView(frameLayout);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setCancelable(isCancelable);
        mDialog.setCanceledOnTouchOutside(isCancelable);
    }

    public void start() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void stop() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
