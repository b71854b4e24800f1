/*
 * Sets a TextView's text; a null view throws.
 */
package com.raltedex.library.utils;

import android.widget.TextView;

public class SDViewBinder {

    public static void setTextView(TextView textView, String text) {
        textView.setText(text);
    }
}
