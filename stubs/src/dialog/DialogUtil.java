package dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Stand-in for the PDF SDK tools' dialog helper (outside code, not in this tree): the backdrop
 * dimming of a dialog, and opening a bottom sheet fully expanded.
 */
public class DialogUtil {
    public static void setDimAmount(Dialog dialog, float amount) {
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setDimAmount(amount);
        }
    }

    public static void setupBottomSheetBehavior(Dialog dialog, BottomSheetBehavior<View> behavior) {
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
        }
    }
}
