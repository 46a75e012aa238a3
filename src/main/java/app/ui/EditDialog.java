/*
 * Configurable modal dialog that shows an optional title, icon and message, with either a
 * two-button row or a single confirm button. It can instead show a text field whose contents are
 * checked before being handed back. Callers chain the setters and then show it. onCreate inflates
 * the layout, looks up the views, applies the settings and wires the buttons, and show applies the
 * settings again. Taps go to EditDialogListener; no handler here dismisses the dialog, so the
 * listener has to.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Pattern;

public class EditDialog extends Dialog {
    private TextView confirmText;
    private ImageView deleteIconView;
    private TextView descText;
    private Context hContext;
    private ImageView iconView;
    private LinearLayout mCustomInputButtonLayout;
    /**
     * Receives every button callback. Each handler checks it for null, so a dialog without a
     * listener ignores taps apart from the analytics report.
     */
    public EditDialogListener mListener;
    private TextView negativeText;
    private TextView positiveText;
    private TextView titleContentView;
    private RelativeLayout titleEditLayout;
    private EditText titleEditText;
    private Spanned textMessage;
    private String textNegative;
    private String textPositiveDesc;
    private String confirmTextStr;
    private TextView tips;
    private ImageView tvDelInput;
    private String title = null;
    private int iconResId = -1;
    /**
     * 17 is Gravity.CENTER, the default alignment for the message text.
     */
    private int messageGravity = 17;
    private boolean hideFooterButtonLayout = false;
    /**
     * When true, updateViews swaps the message for the input row, and the positive button delivers
     * the entered text through onInputDialogConfirmClick instead of calling onPositiveClick.
     */
    private boolean showEditText = false;

    /**
     * onInputDialogConfirmClick is used only in edit mode and receives the trimmed input.
     * onPositiveClick fires for the positive button outside edit mode and for the single confirm
     * button.
     */
    public interface EditDialogListener {
        void onInputDialogConfirmClick(String titleEdit);

        void onNegativeClick();

        void onPositiveClick();
    }

    public EditDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.hContext = context;
    }

    public EditDialog setShowEditText(boolean show) {
        this.showEditText = show;
        return this;
    }

    public EditDialog setMessage(Spanned spanned) {
        this.textMessage = spanned;
        return this;
    }

    public EditDialog setListener(EditDialogListener editDialogListener) {
        this.mListener = editDialogListener;
        return this;
    }

    public EditDialog setPositiveDesc(String desc) {
        this.textPositiveDesc = desc;
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before bindViews, and the views bound before updateViews and
        // bindListeners; otherwise findViewById returns null and the later steps fail.
        setContentView(R.layout.layout_common_edit_dialog);
        setCanceledOnTouchOutside(false);
        bindViews();
        updateViews();
        bindListeners();
    }

    public EditDialog setHideFooterButtonLayout(boolean hide) {
        this.hideFooterButtonLayout = hide;
        return this;
    }

    public EditDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    private void bindViews() {
        this.deleteIconView = (ImageView) findViewById(R.id.ivDelete);
        this.iconView = (ImageView) findViewById(R.id.ivIcon);
        this.descText = (TextView) findViewById(R.id.tvTitle);
        this.tips = (TextView) findViewById(R.id.tvMessage);
        this.titleEditLayout = (RelativeLayout) findViewById(R.id.rlInput);
        this.titleEditText = (EditText) findViewById(R.id.etInput);
        this.tvDelInput = (ImageView) findViewById(R.id.ivClear);
        this.titleContentView = (TextView) findViewById(R.id.tvErrorMsg);
        this.mCustomInputButtonLayout = (LinearLayout) findViewById(R.id.llGroup);
        this.negativeText = (TextView) findViewById(R.id.tvLeft);
        this.positiveText = (TextView) findViewById(R.id.tvRight);
        this.confirmText = (TextView) findViewById(R.id.tvConfirm);
    }

    // Allows letters, digits, CJK characters, spaces and common punctuation only
    private boolean isInputValid(String input) {
        // matches requires the whole string to fit, and + needs at least one character, so an
        // empty string fails. For example, "abc 123" passes, while "a<b" fails because < is not in
        // the set.
        return Pattern.matches("^[a-zA-Z0-9\\u4E00-\\u9FA5 ~！@#￥%……&（）——+《》？：\"{}·\\-=，。、；‘【】~!@#$%^&()_+{}`\\-=,.;'\\[\\]]+$", input);
    }

    private void updateViews() {
        // A null or empty title or message hides its view. Button labels fall back to fixed
        // default strings instead.
        if (!TextUtils.isEmpty(this.title)) {
            this.descText.setText(this.title);
            this.descText.setVisibility(View.VISIBLE);
        } else {
            this.descText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.textMessage)) {
            this.tips.setText(this.textMessage);
            this.tips.setGravity(this.messageGravity);
        } else {
            this.tips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.textPositiveDesc)) {
            this.positiveText.setText(this.textPositiveDesc);
        } else {
            this.positiveText.setText("确定");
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
        int i = this.iconResId;
        if (i != -1) {
            this.iconView.setImageResource(i);
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
        // Exactly one footer is visible: the single confirm button when hidden is requested,
        // otherwise the two-button row.
        if (this.hideFooterButtonLayout) {
            this.mCustomInputButtonLayout.setVisibility(View.GONE);
            this.confirmText.setVisibility(View.VISIBLE);
        } else {
            this.mCustomInputButtonLayout.setVisibility(View.VISIBLE);
            this.confirmText.setVisibility(View.GONE);
        }
        // The close icon is always hidden here, though its listener still routes to
        // onNegativeClick.
        this.deleteIconView.setVisibility(View.GONE);
        this.deleteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (EditDialog.this.mListener != null) {
                    EditDialog.this.mListener.onNegativeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Edit mode starts with the positive button marked not clickable and greyed out. The
        // watcher below updates that state as the user types.
        if (this.showEditText) {
            this.titleEditLayout.setVisibility(View.VISIBLE);
            this.tips.setVisibility(View.GONE);
            this.positiveText.setClickable(false);
            this.positiveText.setTextColor(this.hContext.getResources().getColor(R.color.c_CCCCCC, this.hContext.getTheme()));
            this.tvDelInput.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Clearing the field fires the watcher with empty text, which hides the clear
                    // icon and greys the positive button again.
                    EditDialog.this.titleEditText.setText("");
                    EditDialog.this.titleContentView.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.titleEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Non-empty text has three outcomes. Whitespace-only text greys the button.
                    // Valid trimmed text hides the error and enables the button. Invalid text
                    // shows the error message.
                    if (charSequence.length() > 0) {
                        EditDialog.this.tvDelInput.setVisibility(View.VISIBLE);
                        String trim = charSequence.toString().trim();
                        if (trim.isEmpty()) {
                            EditDialog.this.positiveText.setClickable(false);
                            EditDialog.this.positiveText.setTextColor(EditDialog.this.hContext.getResources().getColor(R.color.c_CCCCCC));
                            return;
                        } else if (EditDialog.this.isInputValid(trim)) {
                            EditDialog.this.titleContentView.setVisibility(View.GONE);
                            EditDialog.this.positiveText.setClickable(true);
                            EditDialog.this.positiveText.setTextColor(EditDialog.this.hContext.getResources().getColor(R.color.col_btn_new));
                            return;
                        } else {
                            EditDialog.this.titleContentView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Reached only when the field is empty: hide the clear icon and the error, and
                    // grey the button.
                    EditDialog.this.tvDelInput.setVisibility(View.GONE);
                    EditDialog.this.titleContentView.setVisibility(View.GONE);
                    EditDialog.this.positiveText.setClickable(false);
                    EditDialog.this.positiveText.setTextColor(EditDialog.this.hContext.getResources().getColor(R.color.c_CCCCCC));
                }
            });
            return;
        }
        // Outside edit mode the message is shown and the positive button is enabled in the
        // highlight colour.
        this.titleEditLayout.setVisibility(View.GONE);
        this.tips.setVisibility(View.VISIBLE);
        this.positiveText.setClickable(true);
        this.positiveText.setTextColor(this.hContext.getResources().getColor(R.color.col_btn_new, this.hContext.getTheme()));
    }

    private void bindListeners() {
        this.positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // In edit mode an empty field does nothing. Otherwise the untrimmed text is
                // validated; if it passes, the trimmed text goes to the listener, and if not, the
                // error message is shown.
                if (EditDialog.this.showEditText) {
                    if (!TextUtils.isEmpty(EditDialog.this.titleEditText.getText())) {
                        if (EditDialog.this.isInputValid(EditDialog.this.titleEditText.getText().toString())) {
                            EditDialog.this.titleContentView.setVisibility(View.GONE);
                            if (EditDialog.this.mListener != null) {
                                EditDialog.this.mListener.onInputDialogConfirmClick(EditDialog.this.titleEditText.getText().toString().trim());
                            }
                        } else {
                            EditDialog.this.titleContentView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (EditDialog.this.mListener != null) {
                    EditDialog.this.mListener.onPositiveClick();
                }
                // The analytics click report runs after the listener in every handler, whichever
                // branch was taken.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The single confirm button reports through onPositiveClick, the same callback the
        // positive button uses outside edit mode.
        this.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (EditDialog.this.mListener != null) {
                    EditDialog.this.mListener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (EditDialog.this.mListener != null) {
                    EditDialog.this.mListener.onNegativeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applying the settings again after super.show lets a dialog that was already created pick
        // up setter calls made since.
        updateViews();
    }
}
