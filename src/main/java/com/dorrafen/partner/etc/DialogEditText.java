package com.dorrafen.partner.etc;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a title, one text field and one button. The listener is read when the button is
 * tapped, so it may be set after build(); the dialog then closes.
 */
public class DialogEditText {

    public interface onDialogEditText {
        void onEditTextSubmit(String str);
    }

    private final AlertDialog mDialog;
    private final EditText mEditText;
    private onDialogEditText mListener;

    public DialogEditText(Context context, String title, String buttonLabel) {
        mEditText = new EditText(context);
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(mEditText)
                .setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onEditTextSubmit(mEditText.getText().toString());
                        }
                    }
                })
                .create();
    }

    public void setEditMessage(String message) {
        mEditText.setText(message);
    }

    public void setDialogEditText(onDialogEditText listener) {
        mListener = listener;
    }

    public void build() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
