/*
 * Static helpers that hide, show or toggle the soft keyboard through InputMethodManager for a
 * given EditText. Each call does nothing unless the input method manager reports that it is
 * active.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CloseKeyBoard {

    private static final String TAG = CloseKeyBoard.class.getSimpleName();

    //关闭键盘事件
    public static void closeKeyBoard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Uses the EditText's window token, so the view must be attached to a window.
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //打开键盘事件
    public static void openKeyBoard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // SHOW_IMPLICIT is a soft request the system may ignore, and the EditText generally
            // needs input focus for it to take effect.
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void openCloseKeyBoard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The EditText is not used here; toggleSoftInput shows the keyboard if it is hidden
            // and hides it if it is shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
