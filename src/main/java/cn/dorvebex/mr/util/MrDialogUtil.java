/*
 * Builds the two dialogs of the MR message screen in code, with no layout resource: a vertical
 * LinearLayout holds the text, then a row of two equal-width text buttons with cancel on the left.
 * Both methods return the dialog without showing it, so the caller calls show. Neither button
 * dismisses the dialog, so the listeners passed in must do that.
 */
package cn.dorvebex.mr.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Dialogs of the MR message screen. */
public class MrDialogUtil {

    /** Offers the lottery draw a finished message earns: draw, or not now. */
    public static Dialog createLotteryDialog(Context context, View.OnClickListener drawListener,
                                             View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels and truncates: at density 2.75 this gives 44 px, and at 1.5 it
        // gives 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText("恭喜您获得一次抽奖机会");
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("以后再说");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(cancelListener);
        TextView draw = new TextView(context);
        draw.setText("去抽奖");
        draw.setGravity(Gravity.CENTER);
        draw.setPadding(padding, padding, padding, padding);
        draw.setOnClickListener(drawListener);
        // Width 0 with weight 1 on both children splits the row in half whatever the text lengths;
        // a nonzero width would be added before the weights share the rest.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(draw, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
        return dialog;
    }

    /** A titled notice with confirm and cancel buttons; a null button text takes 确定 / 取消. */
    public static Dialog createStatementDialog(Context context, String title, String message,
                                               String confirmText, String cancelText,
                                               View.OnClickListener confirmListener,
                                               View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The same 16 dp padding as the lottery dialog, used on the box, on each button, and above
        // and below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        // Only vertical padding, so the message lines up with the title's edges while staying
        // spaced from the title and from the buttons.
        messageView.setPadding(0, padding, 0, padding);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        // Only null falls back to the default text; an empty string gives a blank button that can
        // still be clicked.
        cancel.setText(cancelText != null ? cancelText : "取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(cancelListener);
        TextView confirm = new TextView(context);
        confirm.setText(confirmText != null ? confirmText : "确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(padding, padding, padding, padding);
        // Confirm sits to the right of cancel, as draw does in the lottery dialog.
        confirm.setOnClickListener(confirmListener);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
        return dialog;
    }
}
