// Stand-in for the China Telecom auth SDK's CtAuth (plain: only the handler field the app sets; no auth runs).
package cn.com.chinatelecom.account.api;

import android.os.Handler;

public class CtAuth {
    public static Handler mHandler;
}
