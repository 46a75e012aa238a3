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

    /**
     * The shared dialog may be shown: it is neither added nor on its way (a show still pending in a
     * transaction has set its manager). This prevents adding the same fragment twice.
     */
    public static boolean canShow() {
        BusyDialog dialog = getBusyDialog();
        return !dialog.isAdded() && dialog.getFragmentManager() == null;
    }
}
