package cn.dorvebex.android.api;

import java.util.HashMap;
import java.util.Map;

import app.util2.HttpUtil;
import cn.dorvebex.guideline.AppApplication;

/**
 * Base of the static API wrappers: supplies the user id that the requests' ymtinfo carries, and
 * sends requests to the app server at AppApplication.baseUrl.
 */
public class BaseApi {

    /**
     * 当前登录用户的 id，未登录时为空串
     */
    protected static String getYmtinfoUserid() {
        return AppApplication.getUserId();
    }

    protected static String get(String path, Map<String, Object> params) throws Exception {
        return HttpUtil.httpGetWithAppParams(AppApplication.baseUrl + path, params, getYmtinfoUserid());
    }

    protected static String post(String path, Map<String, Object> params) throws Exception {
        return HttpUtil.httpPostForm(AppApplication.baseUrl + path, params, getYmtinfoUserid());
    }

    /**
     * key, value, key, value… into a map; null values are left out, so optional arguments send nothing
     */
    protected static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }
}
