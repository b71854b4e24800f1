package com.raltedex.library.utils;

import android.widget.Toast;

import org.xutils.x;

/**
 * Short toasts in the application's context, which x.Ext.init keeps.
 */
public class SDToast {

    public static void showToast(String text) {
        Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show();
    }
}
