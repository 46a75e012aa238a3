// Stand-in for material-dialogs 0.9's MaterialDialog: a real dialog showing title, content, items, input, a custom view and buttons.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ui.option.DialogAction;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final Builder builder;
    private final LinearLayout root;
    private EditText inputEditText;
    private TextView positiveButton;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        int pad = dp(24);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        if (builder.backgroundColor != null) {
            root.setBackgroundColor(builder.backgroundColor);
        }
        if (builder.title != null) {
            TextView title = text(builder.title, 18, builder.titleColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, 0, 0, dp(16));
            root.addView(title);
        }
        if (builder.content != null) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(text(builder.content, 16, builder.contentColor));
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The list only displays the items, and no tap on a row reaches any callback because this
        // Builder takes no items callback. In material-dialogs, an items callback receives the
        // chosen index and text.
        if (builder.items != null) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder.items));
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(context);
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            root.addView(inputEditText);
        }
        if (builder.customView != null) {
            View custom = builder.customView;
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            if (builder.wrapCustomViewInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom);
        }
        // Only a negative and a positive button are built, and no neutral button exists.
        // Material-dialogs also offers a neutral button through neutralText and onNeutral.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, dp(16), 0, 0);
        if (builder.negativeText != null) {
            buttons.addView(button(builder.negativeText, builder.negativeColor, DialogAction.NEGATIVE));
        }
        if (builder.positiveText != null) {
            positiveButton = button(builder.positiveText, builder.positiveColor, DialogAction.POSITIVE);
            buttons.addView(positiveButton);
        }
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        if (inputEditText != null && !builder.allowEmptyInput) {
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePositiveEnabled();
                }
            });
            updatePositiveEnabled();
        }
        setContentView(root);
    }

    private int dp(int value) {
        return (int) (value * builder.context.getResources().getDisplayMetrics().density);
    }

    private TextView text(CharSequence value, int sp, Integer color) {
        TextView view = new TextView(builder.context);
        view.setText(value);
        view.setTextSize(sp);
        if (color != null) {
            view.setTextColor(color);
        }
        return view;
    }

    private TextView button(CharSequence label, Integer color, final DialogAction which) {
        TextView view = text(label, 15, color);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(dp(12), dp(10), dp(12), dp(10));
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(which);
            }
        });
        return view;
    }

    private void updatePositiveEnabled() {
        if (positiveButton != null) {
            boolean enabled = !TextUtils.isEmpty(inputEditText.getText());
            positiveButton.setEnabled(enabled);
            positiveButton.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /**
     * Every button press ends in dismiss() here, and the Builder has no setting to keep the dialog
     * open. In material-dialogs, autoDismiss(false) leaves the dialog showing after a button
     * press.
     */
    private void onButton(DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, which);
            }
            if (builder.inputCallback != null) {
                builder.inputCallback.onInput(this, inputEditText.getText());
            }
        } else if (builder.onNegative != null) {
            builder.onNegative.onClick(this, which);
        }
        dismiss();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /** The dialog's root view. */
    public View getView() {
        return root;
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        List<CharSequence> items;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer positiveColor;
        Integer negativeColor;
        Integer titleColor;
        Integer contentColor;
        Integer backgroundColor;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        CharSequence inputHint;
        CharSequence inputPrefill;
        boolean allowEmptyInput;
        InputCallback inputCallback;
        View customView;
        boolean wrapCustomViewInScroll;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder items(Collection<?> items) {
            this.items = new ArrayList<>();
            for (Object item : items) {
                this.items.add(String.valueOf(item));
            }
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder negativeColorRes(int colorRes) {
            return negativeColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A text field under the content; on the positive button the callback gets its text. */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            this.allowEmptyInput = allowEmptyInput;
            inputCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapCustomViewInScroll = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
