package util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import constant.ErrorType;

/** Short messages of the MR screens. */
public class ToastUtil {

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A failure of the given kind. */
    public static void showError(Context context, String message, ErrorType type) {
        show(context, message);
    }
}
