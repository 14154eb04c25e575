/*
 * Builds a two-button dialog with layout apkdown: a title, a message, and negative and positive
 * text views that act as buttons. The constructor shows the dialog before setting the content view
 * and caches the views. The setters then fill the title, message and button labels, each accepting
 * an Integer string resource id or a String. setTextVisible chooses which buttons appear and their
 * text color. One constructor flag controls both outside-touch and back-key cancellation, so with
 * false the dialog closes only when code calls dismiss, for example from a button listener.
 */
package com.nordano.neimenggaosudriver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordano.neimenggaosudriver.R;

public class AlertDialogUpdate {

    private Context mContext;
    AlertDialog ad;
    TextView titleView;
    TextView messageView;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    LinearLayout buttonLayout;

    public AlertDialogUpdate(Context context, boolean isCanceledOnTouchOutside) {
        mContext = context;
        ad = new AlertDialog.Builder(context, R.style.dialog_warn).create();
        ad.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // The same flag also governs the back key, so passing false blocks both ways of
        // cancelling.
        ad.setCancelable(isCanceledOnTouchOutside);

        // show() must precede setContentView; AlertDialog's onCreate installs its own layout and
        // would otherwise replace the custom one.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.apkdown);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);

        mNegativeButton = (TextView) window.findViewById(R.id.NegativeButton);
        mPositiveButton = (TextView) window.findViewById(R.id.PositiveButton);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
    }

    /**
     * An Integer is resolved as a string resource id and a String is used as is; any other type,
     * or null, keeps the current title.
     */
    public void setTitle(Object title) {
        if ( title instanceof Integer ) {
            titleView.setText((Integer) title);
        }else if ( title instanceof String ){
            titleView.setText((String) title);
        }
    }
    public void setMessage(Object message) {
        if( message instanceof Integer){
            messageView.setText((Integer) message);
        }else if( message instanceof String ){
            messageView.setText((String)message);
        }
    }

    /**
     * Sets the label first and then the listener, replacing any earlier one. The click does not
     * dismiss the dialog unless the listener calls dismiss.
     */
    public void setPositiveButton(Object text , View.OnClickListener listener) {
        if( text instanceof Integer ){
            mPositiveButton.setText((Integer)text);
        }else if( text instanceof String ){
            mPositiveButton.setText((String)text);
        }
        mPositiveButton.setOnClickListener(listener);
    }


    public void setNegativeButton(Object text,View.OnClickListener listener) {
        if( text instanceof Integer ){
            mNegativeButton.setText((Integer)text);
        }else if( text instanceof String ){
            mNegativeButton.setText((String)text);
        }
        mNegativeButton.setOnClickListener(listener);
    }


    
    /**
     * When a button's flag is true, it becomes visible and gets a color. An Integer color is
     * unboxed and resolved as a color resource id; a String goes through Color.parseColor, for
     * example "#007AFF". A color of any other type keeps the current color. When the flag is
     * false, the button is set to GONE and its color argument is ignored.
     */
    public void setTextVisible(boolean negativeButton , Object negativeColor , boolean positiveButton , Object positiveColor){
        if(negativeButton){
            mNegativeButton.setVisibility(View.VISIBLE);
            if(negativeColor instanceof Integer ){
                mNegativeButton.setTextColor(mContext.getResources().getColor((int) negativeColor));
            }else if( negativeColor instanceof String ){
                mNegativeButton.setTextColor(Color.parseColor((String) negativeColor));
            }
        }else{
            mNegativeButton.setVisibility( View.GONE );
        }

        if( positiveButton ){
            mPositiveButton.setVisibility( View.VISIBLE );
            if( positiveColor instanceof Integer ){
                mPositiveButton.setTextColor(mContext.getResources().getColor((int) positiveColor));
            }else if( positiveColor instanceof String ){
                mPositiveButton.setTextColor(Color.parseColor((String) positiveColor));
            }
        }else{
            mPositiveButton.setVisibility( View.GONE );
        }
    }

    public void dismiss() {
        ad.dismiss();
    }


}
