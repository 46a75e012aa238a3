/*
 * Callback of an email send: success, or failure with a message.
 */
package com.dramelor.sdk.inter;

public interface OnSendEmailListener {
    void onSendEmailSucceed();

    void onSendEmailError(String msg);
}
