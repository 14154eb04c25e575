/*
 * Shows a toast-like dialog with an image, using the dialog_warn style and layout
 * alertdialogwithimage_toast. The constructor shows the dialog, then installs the layout and
 * caches the message and image views. setMessage and setIcon fill those views afterwards. The
 * static helper sets only the message, so the image stays whatever the layout defines.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

/**
 * Describe : 带图片的Toast
 *
 */

public class AlertDialogToastWithImage {
    AlertDialog ad;
     TextView messageView;
    /**
     * Static and shared by all instances; every construction and helper call overwrites it.
     */
    static private Context mContext;
    private ImageView mImageView;

    public AlertDialogToastWithImage(Context context, boolean setCanceledOnTouchOutside) {
        AlertDialogToastWithImage.mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(setCanceledOnTouchOutside);

        // Shown before setContentView, because AlertDialog installs its own layout in onCreate and
        // would otherwise replace the custom one.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.alertdialogwithimage_toast);
        messageView = (TextView) window.findViewById(R.id.alert_dialog_toast_message);
        mImageView = (ImageView) window.findViewById(R.id.alert_dialog_toast_image);
    }

    /**
     * String is used as literal text and Integer as a string resource id; other types and null
     * leave the text unchanged.
     */
    public void setMessage(Object message) {
        if( message instanceof String ){
            messageView.setText((String) message);
        }else if( message instanceof Integer ){
            messageView.setText((Integer) message);
        }
    }
    /**
     * imageid must be a drawable resource id; it replaces whatever image the layout set.
     */
    public void setIcon(int imageid) {
            mImageView.setImageResource(imageid);
    }

    /**
     * Unlike AlertDialogToast.dismiss, there is no window-token check here, so the dialog is
     * dismissed unconditionally.
     */
    public void dismiss() {
        ad.dismiss();
    }

    static public void showAlertDialogToast(Context context, Object message , boolean setCanceledOnTouchOutside) {
        AlertDialogToastWithImage.mContext = context;
        final AlertDialogToastWithImage ad = new AlertDialogToastWithImage(mContext, setCanceledOnTouchOutside);
        ad.setMessage(message);
    }
}
