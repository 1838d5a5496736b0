/*
 * Shows a message as a short toast in the given context.
 */
package com.norreno.wintreasure.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void T(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
