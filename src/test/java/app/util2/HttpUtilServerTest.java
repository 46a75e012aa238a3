/*
 * Runs the launch's privacy-policy step through HttpUtil against ServerRule. A GET with the app
 * version, device type and app type asks for the policy details. The reply's data says not to show
 * the policy again (is_show_again 0) and gives a URL. A plain httpGet of that URL returns a page
 * containing the policy title.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import cn.dorvebex.guideline.ServerRule;


/** The app's HTTP helper against the replacement server: the privacy-policy step of the launch. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void privacyPolicyLinkLeadsToThePolicyPage() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("app_version", "9.14.0");
        params.put("device_type", "android");
        params.put("app_type", "guide");
        // The parameters are sent through httpGetWithParamsAltCookie. The reply's data object
        // carries both the show-again flag and the page URL used next.
        String json = HttpUtil.httpGetWithParamsAltCookie("https://api.healthapp.example/promotion-api/privacy-api/get-detail-url", params);

        JSONObject data = new JSONObject(json).getJSONObject("data");
        assertEquals(0, data.getInt("is_show_again"));
        assertTrue(HttpUtil.httpGet(data.getString("url")).contains("隐私政策"));
    }
}
