/*
 * Fetches one interpretation's detail and content from the test server and parses them into
 * GuidelineUnscrambleDetails and GuidelineUnscrambleWord, checking the fields the page reads. Both
 * calls use id 801, so the detail and the content describe the same interpretation.
 */
package cn.dorvebex.guideline.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;

/** Job 47 against the replacement server: an interpretation's detail and the items its page lays out. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineUnscrambleServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void detailAndContentOfOneInterpretation() throws Exception {
        JSONObject info = new JSONObject(ApiClient.getGuidelineDetails(801));
        // The model is built from the "data" object; optJSONObject yields null when that key is
        // missing, and the constructor then receives null.
        GuidelineUnscrambleDetails details = new GuidelineUnscrambleDetails(info.optJSONObject("data"));
        assertEquals("诊室血压与家庭血压", details.title);
        assertEquals(1001, details.guideId);
        assertEquals(1, details.menuList.size());

        JSONObject content = new JSONObject(ApiClient.getUnscrambleContent(801));
        // Only the first element of the content's "data" array is parsed; its tag id and text are
        // the values checked.
        GuidelineUnscrambleWord lead = new GuidelineUnscrambleWord(content.getJSONArray("data").getJSONObject(0));
        assertEquals(110, lead.guidelineUnscrambleTag.tagId);
        assertTrue(lead.content.contains("家庭血压"));
    }
}
