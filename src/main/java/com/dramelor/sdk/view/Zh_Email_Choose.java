/*
 * Offers the addresses stored under "useremail" in a list dialog, de-duplicated and in their saved
 * order, followed by one more entry for another address. A tap passes the chosen address, or ""
 * for that last entry, to the listener set by setOnChooseEmail. The list is read once, at
 * construction.
 */
package com.dramelor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.PrefsStore;

/**
 * Asks which of the addresses used before ("useremail", comma-separated) to send to; the last
 * choice, another address, answers "" so the caller asks for it.
 */
public class Zh_Email_Choose {

    public interface OnChooseEmail {
        void onChooseEmail(String email);
    }

    private final AlertDialog dialog;
    private OnChooseEmail onChooseEmail;

    public Zh_Email_Choose(Context context) {
        final List<String> emails = new ArrayList<>();
        String saved = PrefsStore.instance.getStringOrEmpty("useremail");
        // Skips empty pieces and repeats: "a,,a,b" gives the choices a and b.
        for (String email : saved.split(",")) {
            if (!TextUtils.isEmpty(email) && !emails.contains(email)) {
                emails.add(email);
            }
        }
        List<String> items = new ArrayList<>(emails);
        items.add("其他邮箱");
        dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> {
                    if (onChooseEmail != null) {
                        // Any index past the saved addresses is the last entry, answered with "".
                        // The listener is read at tap time, so it may be set after construction.
                        onChooseEmail.onChooseEmail(which < emails.size() ? emails.get(which) : "");
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void setOnChooseEmail(OnChooseEmail onChooseEmail) {
        this.onChooseEmail = onChooseEmail;
    }
}
