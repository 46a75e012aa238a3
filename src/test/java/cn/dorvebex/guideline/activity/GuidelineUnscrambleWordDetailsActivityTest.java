package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #47 term interpretation: the detail opened with the id its list passes lays out the interpretation's text. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineUnscrambleWordDetailsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void detailShowsTheInterpretation() throws Exception {
        ServerRule.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineUnscrambleWordDetailsActivity.class)
                .putExtra("unscrambleId", 801);
        GuidelineUnscrambleWordDetailsActivity detail = Robolectric.buildActivity(GuidelineUnscrambleWordDetailsActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wb_guideline_unscramble));
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("家庭血压"));
    }
}
