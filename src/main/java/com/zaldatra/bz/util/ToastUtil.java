/*
 * Shows a string resource as a short toast through the application context.
 */
package com.zaldatra.bz.util;

import android.widget.Toast;

import com.zaldatra.bz.MyApp;

public class ToastUtil {
    public static void showToast(int resId) {
        Toast.makeText(MyApp.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
