package cn.dorvebex.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 83: an article opens from the intent its list builds, titled by its category, and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void articleOpensTitledByItsCategoryWithItsText() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.launchWithLocation(list, 501L, "classical", "news_list", 0);
        Intent opened = shadowOf(list).getNextStartedActivity();

        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        assertEquals("经典病例", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());

        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_content));
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("强化降压组主要终点事件风险降低26%"));
    }
}
