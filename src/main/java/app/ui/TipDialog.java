/*
 * Configurable modal dialog with an optional title, icon and message, and either a two-button row
 * or a single confirm button. It also has an optional checkbox whose state is written to a
 * not-remind-again flag in the shared user configuration when a button is tapped. Callers chain
 * the setters and call show. onCreate inflates the layout, binds the views, applies the settings
 * and attaches the button listeners, and show applies the settings again. Which buttons save the
 * checkbox, and under which key, depends on chkLocationMod. Callbacks go to TipDialogListener, and
 * no handler here dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.prefs.ConfigPreferences;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TipDialog extends Dialog {
    private CheckBox checkBox;
    private RelativeLayout checkLayout;
    private TextView confirmText;
    private ImageView deleteIconView;
    private Context hContext;
    private ImageView iconView;
    /**
     * Receives every button callback. Handlers check it for null, so without a listener a tap only
     * saves the checkbox state where the mode calls for it.
     */
    public TipDialogListener mListener;
    private TextView negativeText;
    private TextView positiveText;
    private TextView tips;
    private TextView tvTitle;
    private LinearLayout twoButtonLayout;
    private String textTitle;
    private Spanned textMessage = null;
    private String textPositiveDesc = null;
    private String textNegative = null;
    private String confirmTextStr = null;
    private int iconResId = -1;
    /**
     * 17 is Gravity.CENTER; setAlertCenter can replace it.
     */
    private int messageGravity = 17;
    private boolean singleButton = false;
    /**
     * Turns the checkbox row on. While false, the row and the close icon stay hidden and no
     * preference is written.
     */
    private boolean chkAlwaysVisible = false;
    /**
     * Mode 1 shows the checkbox together with the close icon, and the single confirm button saves
     * it under the pick-success key. Mode 2 shows the checkbox without the close icon, and either
     * button of the two-button row saves it under the gift-VIP-card key. Other values leave both
     * views as the layout defines them and save nothing.
     */
    private int chkLocationMod = 0;

    public interface TipDialogListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    public TipDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.hContext = context;
    }

    public TipDialog setRightText(String text) {
        this.textPositiveDesc = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before bindViews, and the views bound before updateViews and
        // bindListeners, or the lookups return null.
        setContentView(R.layout.layout_tip_dialog);
        setCanceledOnTouchOutside(false);
        bindViews();
        updateViews();
        bindListeners();
    }

    public TipDialog setTitleText(String title) {
        this.textTitle = title;
        return this;
    }

    private void bindViews() {
        this.negativeText = (TextView) findViewById(R.id.textLeft);
        this.positiveText = (TextView) findViewById(R.id.textRight);
        this.confirmText = (TextView) findViewById(R.id.tvConfirm);
        this.tvTitle = (TextView) findViewById(R.id.textTitle);
        this.tips = (TextView) findViewById(R.id.textMessage);
        this.iconView = (ImageView) findViewById(R.id.ivIcon);
        this.twoButtonLayout = (LinearLayout) findViewById(R.id.llGroup);
        this.checkLayout = (RelativeLayout) findViewById(R.id.rlCheckbox);
        this.checkBox = (CheckBox) findViewById(R.id.cbCheck);
        this.deleteIconView = (ImageView) findViewById(R.id.ivDelete);
    }

    /**
     * gravity is a Gravity value applied to the message text.
     */
    public TipDialog setAlertCenter(Spanned spanned, int gravity) {
        this.textMessage = spanned;
        this.messageGravity = gravity;
        return this;
    }

    public TipDialog setIconRes(int iconRes) {
        this.iconResId = iconRes;
        return this;
    }

    private void updateViews() {
        if (!TextUtils.isEmpty(this.textTitle)) {
            this.tvTitle.setText(this.textTitle);
            this.tvTitle.setVisibility(View.VISIBLE);
        } else {
            this.tvTitle.setVisibility(View.GONE);
        }
        // A null or empty message hides the message view, following the same rule as the title
        // above.
        if (!TextUtils.isEmpty(this.textMessage)) {
            this.tips.setText(this.textMessage);
            this.tips.setGravity(this.messageGravity);
        } else {
            this.tips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.textPositiveDesc)) {
            this.positiveText.setText(this.textPositiveDesc);
        } else {
            this.positiveText.setText("确认");
        }
        if (!TextUtils.isEmpty(this.textNegative)) {
            this.negativeText.setText(this.textNegative);
        } else {
            this.negativeText.setText("取消");
        }
        if (!TextUtils.isEmpty(this.confirmTextStr)) {
            this.confirmText.setText(this.confirmTextStr);
        } else {
            this.confirmText.setText("知道了");
        }
        // -1 means no icon; any other value is used as a drawable resource id.
        int iconRes = this.iconResId;
        if (iconRes != -1) {
            this.iconView.setImageResource(iconRes);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
        // The confirm button is visible only in single-button mode, so mode 1 saves anything only
        // when singleButton is also set.
        if (this.singleButton) {
            this.twoButtonLayout.setVisibility(View.GONE);
            this.confirmText.setVisibility(View.VISIBLE);
        } else {
            this.twoButtonLayout.setVisibility(View.VISIBLE);
            this.confirmText.setVisibility(View.GONE);
        }
        if (this.chkAlwaysVisible) {
            int locationMode = this.chkLocationMod;
            if (locationMode == 1) {
                this.checkLayout.setVisibility(View.VISIBLE);
                this.deleteIconView.setVisibility(View.VISIBLE);
            } else if (locationMode == 2) {
                this.checkLayout.setVisibility(View.VISIBLE);
                this.deleteIconView.setVisibility(View.GONE);
            }
        } else {
            this.checkLayout.setVisibility(View.GONE);
            this.deleteIconView.setVisibility(View.GONE);
        }
        // A tap anywhere on the row flips the checkbox. Because these two listeners are set in
        // updateViews, each show replaces them rather than adding more.
        this.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                TipDialog.this.checkBox.setChecked(!TipDialog.this.checkBox.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The close icon reports onNegativeClick without saving the checkbox state.
        this.deleteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (TipDialog.this.mListener != null) {
                    TipDialog.this.mListener.onNegativeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public TipDialog setConfirmText(String text) {
        this.confirmTextStr = text;
        return this;
    }

    public TipDialog setMessage(Spanned spanned) {
        this.textMessage = spanned;
        return this;
    }

    public TipDialog setListener(TipDialogListener tipDialogListener) {
        this.mListener = tipDialogListener;
        return this;
    }

    public TipDialog setLeftText(String text) {
        this.textNegative = text;
        return this;
    }

    public TipDialog setSingleButton(boolean single) {
        this.singleButton = single;
        return this;
    }

    private void bindListeners() {
        this.positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Both branches write the key, so an unchecked box resets the flag to false. apply
                // updates the in-memory value at once and writes to disk asynchronously.
                if (TipDialog.this.chkAlwaysVisible && TipDialog.this.chkLocationMod == 2) {
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    if (TipDialog.this.checkBox.isChecked()) {
                        edit.putBoolean("not_remind_again_gift_vip_card_dialog", true);
                    } else {
                        edit.putBoolean("not_remind_again_gift_vip_card_dialog", false);
                    }
                    edit.apply();
                }
                if (TipDialog.this.mListener != null) {
                    TipDialog.this.mListener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Only mode 1 saves on the confirm button, and it uses its own key.
                if (TipDialog.this.chkAlwaysVisible && TipDialog.this.chkLocationMod == 1) {
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    if (TipDialog.this.checkBox.isChecked()) {
                        edit.putBoolean("not_remind_again_pick_success_dialog", true);
                    } else {
                        edit.putBoolean("not_remind_again_pick_success_dialog", false);
                    }
                    edit.apply();
                }
                if (TipDialog.this.mListener != null) {
                    TipDialog.this.mListener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Cancelling in mode 2 saves the checkbox the same way confirming does, so the
                // choice is kept whichever button is used.
                if (TipDialog.this.chkAlwaysVisible && TipDialog.this.chkLocationMod == 2) {
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    if (TipDialog.this.checkBox.isChecked()) {
                        edit.putBoolean("not_remind_again_gift_vip_card_dialog", true);
                    } else {
                        edit.putBoolean("not_remind_again_gift_vip_card_dialog", false);
                    }
                    edit.apply();
                }
                if (TipDialog.this.mListener != null) {
                    TipDialog.this.mListener.onNegativeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * visible turns the checkbox feature on. mode picks the mode described at chkLocationMod.
     */
    public TipDialog setCheckLayoutVisible(boolean visible, int mode) {
        this.chkAlwaysVisible = visible;
        this.chkLocationMod = mode;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Applying the settings again after super.show lets an already created dialog reflect
        // setter calls made since.
        updateViews();
    }
}
