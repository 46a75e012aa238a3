/*
 * Drives the article screen against the stub server behind ServerRule. Each test opens an article
 * through openArticle, which has NewsDetailActivity.launchWithLocation start its intent from a
 * bare host activity, captures that intent and builds the detail screen from it. pageShown waits
 * for the WebView's last loadDataWithBaseURL call and returns its HTML, and the tests check it for
 * text and image names. The other tests post a comment and a reply, flip the Settings image switch
 * on a mobile network, or tap the favourite star and check both the server store and the local
 * database.
 */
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
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import app.storage.DbManager;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.SettingActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import stubserver.StubServer;

/** Job 83: an article opens from the intent its list builds, titled by its category, and shows its text. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void articleOpensTitledByItsCategoryWithItsText() throws Exception {
        NewsDetailActivity activity = openArticle(501L);
        // openArticle passes the category key classical, and the header is expected to show that
        // category's Chinese label.
        assertEquals("经典病例", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());

        String page = pageShown(activity);
        assertTrue(page.contains("强化降压组主要终点事件风险降低26%"));
        // With no image setting applied, the figure's file name is expected inside the page HTML.
        assertTrue(page.contains("n501_figure.png"));
    }

    /** #23: with Settings' "no images off Wi-Fi" switched on, an article read on a mobile connection shows [图] for its images. */
    @Test
    public void theSettingsSwitchKeepsAnArticlesImagesOutOffWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        // The switch is flipped on the real Settings screen, so the detail screen picks up
        // whatever that checkbox stores rather than a value set by the test.
        settings.findViewById(R.id.cb_news_no_image_no_wifi).performClick();
        // The shadow ConnectivityManager reports a connected mobile network; this has to be set
        // before the article opens, since the page is rendered on opening.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        String page = pageShown(openArticle(501L));
        assertTrue(page.contains("<p>[图]</p>"));
        assertFalse(page.contains("n501_figure.png"));
    }

    /** A comment posted on the article is listed under its writer; a reply to it shows under it and on the comment's reply page. */
    @Test
    public void aCommentAndItsReplyShowOnTheArticleAndOnTheReplyPage() throws Exception {
        UserInfo user = ServerRule.signIn();
        NewsDetailActivity activity = openArticle(501L);
        ListView list = activity.findViewById(R.id.plv_data_list);
        // The comment list has header views, so comment rows are counted and built through the
        // wrapped adapter, where position 0 is the first comment.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();

        publish(activity, "降压目标值得商榷");
        // A count of exactly 1 expects the article to start with no comments, so row 0 is the one
        // just posted.
        ServerRule.waitFor(() -> rows.getWrappedAdapter().getCount() == 1);
        View row = rows.getWrappedAdapter().getView(0, null, list);
        assertEquals(user.nick, ((TextView) row.findViewById(R.id.tv_user_nick)).getText().toString());

        // Tapping reply on the comment row makes the next publish a reply to that comment rather
        // than a new comment on the article.
        row.findViewById(R.id.tv_reply).performClick();
        publish(activity, "同意，参见附录");
        // moreReplies builds row 0 afresh each time, so polling it sees the updated reply count
        // once the server has answered.
        ServerRule.waitFor(() -> moreReplies(rows, list).getText().toString().contains("条回复"));
        TextView more = moreReplies(rows, list);
        assertEquals("查看全部1条回复>", more.getText().toString());

        more.performClick();
        // The tap starts the reply page; its intent is taken from the article screen's shadow and
        // used to build CommentDetailsActivity.
        CommentDetailsActivity replies = Robolectric.buildActivity(CommentDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ServerRule.waitForText(replies, "同意，参见附录");
        // The reply page's content view is expected to show the original comment, with the reply
        // listed below it.
        assertEquals("降压目标值得商榷", ((TextView) replies.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The bottom bar's star keeps the article among the reader's favourites, on the server and by its collect id in the local marks. */
    @Test
    public void theStarKeepsTheArticleAsAFavourite() throws Exception {
        UserInfo user = ServerRule.signIn();
        NewsDetailActivity activity = openArticle(501L);
        // Waiting for the page first makes sure the article has loaded before the star is tapped.
        pageShown(activity);
        View star = activity.findViewById(R.id.image_fav);
        ServerRule.tap(star);
        // the star is off while its request runs: the server is not asked while it may be adding
        ServerRule.waitFor(star::isEnabled);
        // The server keeps favourites under the collect type for the user; the first saved entry's
        // resource_id must be the article id 501.
        assertEquals("501", StubServer.store().savedOf(user.userid, "collect").get(0).get("resource_id").getAsString());
        long collectId = StubServer.store().savedOf(user.userid, "collect").get(0).get("id").getAsLong();
        // deleteMark returning 1 shows exactly one local mark was stored under the server's
        // collect id, and it also removes that mark.
        assertEquals(1, DbManager.getGuidelineDatabase(activity).deleteMark(collectId));
    }

    private static TextView moreReplies(HeaderViewListAdapter rows, ListView list) {
        // getView with a null convertView builds a new row, so the text read reflects the
        // adapter's current data rather than a stale view.
        return rows.getWrappedAdapter().getView(0, null, list).findViewById(R.id.tv_show_more_comment);
    }

    /**
     * Fills the comment box and taps send; a reply target chosen earlier on a row stays in effect
     * for this send.
     */
    private static void publish(NewsDetailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
        activity.findViewById(R.id.text_publish).performClick();
    }

    private static NewsDetailActivity openArticle(long id) {
        // A plain Activity serves as the list that launches the article, so launchWithLocation
        // builds its intent exactly as a real caller would.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.launchWithLocation(list, id, "classical", "news_list", 0);
        // Robolectric records the start instead of running it, so the captured intent is built
        // into the screen by hand.
        Intent opened = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
    }

    private static String pageShown(NewsDetailActivity activity) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_content));
        // The HTML is expected after setup returns, so this waits until loadDataWithBaseURL has
        // been called at least once.
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }
}
