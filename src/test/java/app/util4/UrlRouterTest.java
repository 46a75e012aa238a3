package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.dorvebex.group.activity.TopicPostListActivity;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.PushBridgeActivity;
import cn.dorvebex.guideline.activity.ViewWebActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.NewsDetailActivity;

/** Job 86: a pushed link ("activity_normal") opens the screen its URL's shape routes to. */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The screen the push bridge opens for a pushed link, as the JPush receiver hands it on. */
    private static Intent openPushedLink(String url) {
        // The link is appended unencoded as the last parameter. Of the tested links, only one adds
        // a query, and it holds no &, so each whole link is read back as the url value.
        Intent push = new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://cn.dorvebex.guideline.hms/push?type=activity_normal&task_id=&id=0&title=&url=" + url));
        PushBridgeActivity bridge = Robolectric.buildActivity(PushBridgeActivity.class, push).setup().get();
        // The bridge's outgoing intent is taken from the shadow without starting the target
        // screen.
        return shadowOf(bridge).getNextStartedActivity();
    }

    @Test
    public void articleLinksOpenTheArticleInTheirCategory() throws Exception {
        Intent opened = openPushedLink("https://news.healthapp.example/all/info-news/show-503_1.html");
        // Starting the article screen with the routed intent loads the article through
        // loadDataWithBaseURL, and waitFor polls until that has happened.
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.wv_content));
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("强调抗炎治疗贯穿始终"));

        // Each row gives a link, the expected cat and the expected contentid. Both link shapes are
        // covered: show-502_7.html yields id 502 from the number before the underscore,
        // info-progress maps to research, and the ?from=share query does not affect id 504.
        String[][] shapes = {
                {"https://m.healthapp.example/cms/news/504?from=share", "news", "504"},
                {"https://news.healthapp.example/all/info-progress/show-502_7.html", "research", "502"},
                {"https://m.healthapp.example/cms/research/507", "research", "507"},
                {"https://m.healthapp.example/cms/classical/505", "classical", "505"}};
        for (String[] shape : shapes) {
            Intent intent = openPushedLink(shape[0]);
            assertEquals(shape[0], NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(shape[0], shape[1], intent.getStringExtra("cat"));
            assertEquals(shape[0], Long.parseLong(shape[2]), intent.getLongExtra("contentid", 0));
        }
    }

    @Test
    public void topicLinkOpensTheTopicsPosts() throws Exception {
        Intent opened = openPushedLink("https://group.healthapp.example/topic/1");
        TopicPostListActivity topic = Robolectric.buildActivity(TopicPostListActivity.class, opened).setup().get();
        ListView list = topic.findViewById(R.id.lv_data_list);
        // The list's adapter is wrapped in a HeaderViewListAdapter, so its row count is read from
        // the wrapped adapter once the server's posts have loaded.
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void siteLinkOfNoKnownShapeOpensTheWebPageAndOtherSitesTheBrowser() {
        // casebook is on the app's site but matches no article or topic shape, so the whole link
        // goes to ViewWebActivity as the content extra.
        String caseSet = "https://casebook.healthapp.example/m/caseset/12";
        Intent web = openPushedLink(caseSet);
        assertEquals(ViewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(caseSet, web.getStringExtra("content"));

        // A link on a different site is not routed inside the app: an ACTION_VIEW intent carries
        // it unchanged as its data.
        Intent browser = openPushedLink("https://www.example.org/page");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/page", browser.getDataString());
    }
}
