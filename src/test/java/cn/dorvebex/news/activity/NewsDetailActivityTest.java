package cn.dorvebex.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.SettingActivity;
import cn.dorvebex.guideline.android.R;

/** Job 83: an article opens from the intent its list builds, titled by its category, and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void articleOpensTitledByItsCategoryWithItsText() throws Exception {
        NewsDetailActivity activity = openArticle(501L);
        assertEquals("经典病例", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());

        String page = pageShown(activity);
        assertTrue(page.contains("强化降压组主要终点事件风险降低26%"));
        assertTrue(page.contains("n501_figure.png"));
    }

    /** #23: with Settings' "no images off Wi-Fi" switched on, an article read on a mobile connection shows [图] for its images. */
    @Test
    public void theSettingsSwitchKeepsAnArticlesImagesOutOffWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.cb_news_no_image_no_wifi).performClick();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        String page = pageShown(openArticle(501L));
        assertTrue(page.contains("<p>[图]</p>"));
        assertFalse(page.contains("n501_figure.png"));
    }

    private static NewsDetailActivity openArticle(long id) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.launchWithLocation(list, id, "classical", "news_list", 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
    }

    private static String pageShown(NewsDetailActivity activity) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_content));
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }
}
