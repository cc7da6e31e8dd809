package com.dorrafen.partner.ui.products;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.dorrafen.partner.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Objects;

/**
 * Wraps a non-cancelable dialog that previews a picked image and only offers the upload button
 * once that preview has loaded.
 */
public class DialogImagePicker {

    private Dialog dialog;
    private Context mContext;
    private ImageView mImageView;
    private TextView mButtonSelectImage, mButtonUploadImage;
    private onImagePicker mListener;

    /**
     * Set by a successful preview load in setupImagePreview and cleared by a failed one; while
     * false the upload button shows a toast instead of calling the listener.
     */
    private boolean isImageOk = false;

    public interface onImagePicker{
        void slectAnImage();
        void startUploadImage();
    }

    public DialogImagePicker(Context mContext){
        this.mContext = mContext;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogue_image_picker);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside taps are ignored, so the close card or dismiss() is the only way to
        // close it.
        dialog.setCancelable(false);
        // Now set up items of the dialog
        // close the popup
        CardView cardView_close_popup = dialog.findViewById(R.id.cardView_close_popup);
        cardView_close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // image preview
        mImageView = dialog.findViewById(R.id.imageView_product_image_preview);
        // select an image button
        mButtonSelectImage = dialog.findViewById(R.id.textView_select_image);
        // upload image button
        mButtonUploadImage = dialog.findViewById(R.id.textView_upload_image);
        // Revealed only by a successful preview load, so upload cannot be tapped before an image
        // is on screen.
        mButtonUploadImage.setVisibility(View.GONE); // hide this initially

        // select an image button (in the dialog)
        mButtonSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button just closes the dialog.
                if(mListener != null){
                    mListener.slectAnImage();
                }
                else{
                    dialog.dismiss();
                }
            }
        });

        // upload image button (in the dialog)
        mButtonUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    if(isImageOk){
                        mListener.startUploadImage();
                    }else{
                        Toast.makeText(mContext, "Please select a valid image to upload", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    dialog.dismiss();
                }
            }
        });


    }

    public void setOnImagePicker(onImagePicker listener){
        this.mListener = listener;
    }

    public void setupImagePreview(Uri uri){
        // A successful load marks the image usable and reveals the upload button; a failed one
        // hides it again.
        Picasso.get().load(uri).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                isImageOk = true;
                mButtonUploadImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                isImageOk = false;
                mButtonUploadImage.setVisibility(View.GONE);
            }
        });
    }

    public void build(){
        // The isShowing checks let build() and dismiss() be called repeatedly without showing or
        // dismissing twice.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
