package com.quick.core.ui.widget;

import android.content.Context;
import android.widget.Toast;

/** Short messages of the float players. */
public class ToastUtil {

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
