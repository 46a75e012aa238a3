package cn.dorvebex.android.api;

import cn.dorvebex.guideline.AppApplication;

/**
 * Base of the static API wrappers: supplies the user id that the requests' ymtinfo carries.
 */
public class BaseApi {

    /**
     * 当前登录用户的 id，未登录时为空串
     */
    protected static String getYmtinfoUserid() {
        return AppApplication.getUserId();
    }
}
