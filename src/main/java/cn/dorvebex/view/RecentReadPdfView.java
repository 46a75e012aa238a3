package cn.dorvebex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.prefs.ConfigPreferences;

/**
 * The "recently read" strip: the title of the guideline last opened for reading (the pdf_config
 * preference), with a button to open it and one to close the strip.
 */
public class RecentReadPdfView extends LinearLayout {

    /** Set once a guideline has been opened for reading in this run. */
    public static boolean hasRecentRead;

    /** Lets the strip load even while no pdf_config is stored. */
    public static boolean enabled;

    public interface OnOpenButtonClickListener {
        default void onOpenClick(View view) {
        }
    }

    public interface OnCloseButtonClickListener {
        void onCloseClick(View view);
    }

    private final TextView titleText;
    private OnOpenButtonClickListener openListener;
    private OnCloseButtonClickListener closeListener;

    public RecentReadPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF2F6FF);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        titleText = new TextView(context);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(0xFF333333);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView openButton = button(context, "继续阅读");
        openButton.setOnClickListener(v -> {
            if (openListener != null) {
                openListener.onOpenClick(v);
            }
        });
        TextView closeButton = button(context, "关闭");
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onCloseClick(v);
            } else {
                closeView();
            }
        });
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF2F80ED);
        button.setPadding(getPaddingLeft(), 0, 0, 0);
        addView(button);
        return button;
    }

    public static void notifyRecentRead(Context context, boolean recentRead) {
        hasRecentRead = recentRead;
    }

    /** Stores whether the guideline last read is a Dramelor (e-book) one rather than a PDF. */
    public static void updateDramelorGuide(Context context, boolean isDramelorGuide) {
        ConfigPreferences.dramelorGuideConfig.edit().putBoolean("isDramelorGuide", isDramelorGuide).apply();
    }

    /** Shows the stored title; with none stored the strip stays hidden unless enabled is set. */
    public void load() {
        String title = ConfigPreferences.pdfConfig.getString("pdf_config", "");
        titleText.setText(title);
        setVisibility(TextUtils.isEmpty(title) && !enabled ? GONE : VISIBLE);
    }

    public void closeView() {
        setVisibility(GONE);
    }

    public void setOpenButtonClick(OnOpenButtonClickListener listener) {
        openListener = listener;
    }

    public void setCloseViewButtonClick(OnCloseButtonClickListener listener) {
        closeListener = listener;
    }
}
