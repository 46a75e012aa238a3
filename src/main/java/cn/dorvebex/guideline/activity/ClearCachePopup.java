/*
 * Shows a full-screen popup with a confirm button and a cancel button, inflated from
 * clear_cache_win, and reports the user's choice through ClearCachePopupListener. The constructor
 * sets up the views, a touch filter on the whole content view and one click handler per button.
 * The handlers read the listener field only when clicked, so setListener may be called after
 * construction. Cancel dismisses the popup and then calls onCancel, while confirm calls
 * onPositiveClick without dismissing.
 */
package cn.dorvebex.guideline.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ClearCachePopup extends PopupWindow {
    private TextView cancelView;
    /**
     * Inflated with a null parent. The touch filter also uses it to look up pop_layout on each
     * touch.
     */
    private View contentView;
    /**
     * Null until setListener is called, and both click handlers check for that before calling it.
     */
    private ClearCachePopupListener listener;
    private TextView confirmView;


    public ClearCachePopup(Context context, View.OnClickListener clickListener) {
        contentView = LayoutInflater.from(context).inflate(R.layout.clear_cache_win, null);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Lets touch events that fall outside the popup window reach it.
        setOutsideTouchable(true);
        // These look up the same ids as confirmView and cancelView. The touch filter uses their
        // bounds to leave the button band alone.
        final View confirmButton = contentView.findViewById(R.id.tv_confirm);
        final View cancelButton = contentView.findViewById(R.id.tv_cancel);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches with y between the confirm top and the cancel bottom return false so the
                // buttons still get their clicks. Any other touch is consumed, and an ACTION_UP
                // above the top of pop_layout dismisses the popup.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Example: with confirm top at 400 and cancel bottom at 600, y = 500 returns false
                // so the buttons still get the event. With pop_layout top at 350, an ACTION_UP at
                // y = 300 dismisses the popup.
                if (y < cancelButton.getBottom() && y > confirmButton.getTop()) {
                    return false;
                }
                // The DOWN is consumed by returning true, so the matching UP reaches this filter,
                // and only the UP closes the popup.
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }
                return true;
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses before calling onCancel, so the popup is already closed when the
                // listener runs.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.setContentView(contentView);
        this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key input, such as back, while it is shown.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x8f0000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.clear_cache_anim);
    }

    public interface ClearCachePopupListener {
        void onPositiveClick();

        void onCancel();
    }

    /**
     * Replaces any earlier listener, and null turns both callbacks off.
     */
    public void setListener(ClearCachePopupListener listener) {
        this.listener = listener;
    }
}
