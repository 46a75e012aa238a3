package cn.dorvebex.android.common.base;

import cn.dorvebex.view.BusyDialog;

public class BusyDialogHolder {

    /**
     * Volatile makes the double-checked lazy init below publish a fully built dialog; at most one
     * is ever created.
     */
    private volatile static BusyDialog mInstance;
    private static final Object mLock = new Object();

    public static BusyDialog getBusyDialog() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new BusyDialog();
                }
            }
        }
        return mInstance;
    }
}
