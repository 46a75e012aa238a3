/*
 * Confirmation dialog with a title, a styled message, an optional icon and either one button or
 * two. Chained setters store the settings; onCreate inflates the layout, binds the views, applies
 * the settings and attaches click handlers. show applies the settings again, so changes made after
 * the first creation appear on the next show. Buttons only notify the listener and never dismiss
 * the dialog, so the listener must close it.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PermissionDialog extends Dialog {

    private String titleText;
    private Spanned messageText;
    private String positiveText;
    private String negativeText;
    private String confirmText;
    private Button negativeButton;
    private Button positiveButton;
    private Button confirmButton;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    /**
     * -1 means no icon; updateViews then hides the image view.
     */
    private int iconRes = -1;

    /**
     * true shows only the positive button; false shows the negative and confirm buttons with the
     * divider between them.
     */
    private boolean singleButton = false;
    private View divider;

    public PermissionDialog(Context context) {
        super(context, R.style.CustomDialog);

    }

    /**
     * The positive and confirm buttons both report onPositiveClick, so the listener cannot tell
     * which layout was used; a null listener makes every button do nothing.
     */
    private void setClickListeners() {

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onNegtiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

    }

    private void bindViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        confirmButton = (Button) findViewById(R.id.positive_btn);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        iconView = (ImageView) findViewById(R.id.image);
        divider = (View)findViewById(R.id.column_line);
    }

    /**
     * Needs bindViews to have run first. Empty title text hides the title view, and empty message
     * text keeps the layout's own message.
     */
    private void updateViews() {

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        // 如果文案设置了，则设置，否则默认文案
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("知道了");
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("取消");
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setText("确认");
        }

        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if(singleButton){
            divider.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
        }else{
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public PermissionDialog setMessage(Spanned message) {
        messageText = message;
        return this;
    }

    public PermissionDialog setListener(PermissionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    public PermissionDialog setTitle(String title) {
        titleText = title;
        return this;
    }

    public PermissionDialogListener listener;



    /**
     * Taps outside do not cancel the dialog; views must be bound before updateViews and the click
     * handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);
        setCanceledOnTouchOutside(false);
        bindViews();
        updateViews();
        setClickListeners();
    }

    @Override
    public void show() {
        // super.show comes first because it runs onCreate on the first show, which binds the views
        // updateViews needs.
        super.show();
        updateViews();
    }

    public interface PermissionDialogListener {
        void onPositiveClick();
        void onNegtiveClick();
    }
}
