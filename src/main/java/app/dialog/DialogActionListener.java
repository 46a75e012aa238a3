package app.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 适用于简单事件
 */
public interface DialogActionListener {
    /**
     * Called with the MaterialDialog instance whose action fired.
     */
    void onDialogAction(MaterialDialog dialog);
}
