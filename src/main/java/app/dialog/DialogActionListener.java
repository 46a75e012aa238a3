package app.dialog;

import com.afollestad.materialdialogs.d_2;

/**
 * 适用于简单事件
 */
public interface DialogActionListener {
    /**
     * Called with the d_2 instance whose action fired.
     */
    void onDialogAction(d_2 dialog);
}
