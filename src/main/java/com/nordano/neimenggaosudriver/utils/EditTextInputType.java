/*
 * Switches an EditText between masked password, plain text and numeric input. Each method sets the
 * input type and then places the cursor after the last character, so editing continues at the end
 * of the existing text.
 */
package com.nordano.neimenggaosudriver.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.EditText;

public class EditTextInputType {
    /**
     * The text class with the password variation masks each character. The cursor then goes to
     * editable.length(), so for "abc" the selection lands at 3.
     */
    public static void setInputPassword(EditText editText) {
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }

    public static void setInputNormalText(EditText editText) {
        // The visible-password variation with the text class shows plain, unmasked text.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * TYPE_CLASS_NUMBER alone carries no signed or decimal flag, so the keyboard offers unsigned
     * whole numbers only.
     */
    public static void setInputNumber(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }
}
