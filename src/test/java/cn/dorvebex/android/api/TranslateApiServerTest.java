package cn.dorvebex.android.api;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import cn.dorvebex.guideline.ServerRule;


/** Job 53 against the replacement server: a paragraph comes back translated where the readers look for it. */
@RunWith(RobolectricTestRunner.class)
public class TranslateApiServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void paragraphComesBackAsTransResult() throws Exception {
        JSONObject json = new JSONObject(TranslateApi.translate("", "Treatment of hypertension", "en", "zh"));

        assertEquals("2000", json.optString("code"));
        assertEquals("治疗 of 高血压", json.optString("trans_result"));
    }
}
