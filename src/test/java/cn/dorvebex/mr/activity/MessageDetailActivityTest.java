/*
 * Robolectric tests of the MR article screens run with the ServerRule stub server, with a user
 * signed in before each test. They cover an account home where following unlocks the article list
 * and a tapped article opens MessageDetailActivity, and the account's prescription tab. They also
 * cover a debate vote made through the page's JavaScript bridge, the survey URLs, full-screen
 * video in MrWebViewActivity, an article's statement dialog, and LotteryDrawActivity's result on
 * back. Helpers build the intents the app's own screens would, read back the HTML handed to a
 * WebView, and wait for the server's answers before asserting.
 */
package cn.dorvebex.mr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.emrandroid.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.emrandroid.mr.fragment.PrescriptionFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.model.MrMessage;
import model.AccountInfo;
import cn.dorvebex.guideline.ServerRule;

/** Job 101 against the replacement server: an MR account's articles, opened from its list, and a debate vote. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void signIn() throws Exception {
        // Several tests read user_token from ConfigPreferences after this sign-in and build the
        // expected URLs from it.
        ServerRule.signIn();
    }

    /** Lets the app's requests answer (up to ten seconds) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Polls the condition with a 500 ms Duration passed to ServerRule.waitFor.
        ServerRule.waitFor(Duration.ofMillis(500), condition);
        // After the condition holds, the main looper's clock is advanced 500 ms, so callbacks
        // posted by the answer, such as view updates, run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String page(WebView webView) {
        // The last HTML given to loadDataWithBaseURL. A WebView never given any yields an empty
        // string, so callers can call contains without a null check.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    /** An account's home, opened as the account list opens it. */
    private static FragmentActivity accountHome(int id) {
        // Only the account id is set.
        AccountInfo account = new AccountInfo();
        account.id = id;
        Bundle extras = new Bundle();
        // The account goes in as a Serializable under "mr", as the account list passes it.
        extras.putSerializable("mr", account);
        return Robolectric.buildActivity(MrAccountHomeActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    private static MessageDetailActivity openArticle(Intent intent) throws Exception {
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // An article counts as loaded once its WebView has been given HTML containing a body tag.
        waitFor(() -> page(detail.findViewById(R.id.wv_content)).contains("<body>"));
        return detail;
    }

    @Test
    public void followingAnAccountListsItsArticlesAndATappedOneOpensFromTheServer() throws Exception {
        final Activity home = accountHome(301);
        // The tip view may not exist yet, because the home sets its layout when the account's
        // answer arrives. It is null-checked before isShown.
        waitFor(() -> home.findViewById(R.id.tv_no_follow_tip) != null && home.findViewById(R.id.tv_no_follow_tip).isShown());
        // Not followed: the account's articles wait behind the tip.
        assertEquals("关注王敏后可查看其全部2条消息", ((TextView) home.findViewById(R.id.tv_no_follow_tip)).getText().toString());

        // Following the account must reveal both of its articles and swap the follow button for
        // the cancel button.
        home.findViewById(R.id.tv_follow_add).performClick();
        final RecyclerView list = home.findViewById(R.id.rv_scrollableview);
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == 2);
        assertTrue(home.findViewById(R.id.tv_follow_cancel).isShown());
        // The RecyclerView is measured and laid out by hand at 480 by 800 px, so its rows exist as
        // children that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Newest first: the debate, then the article about combined treatment.
        list.getChildAt(1).performClick();

        // The home starts the detail for a result. Its recorded intent is reused to build the
        // detail activity.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        MessageDetailActivity detail = openArticle(opened);
        String html = page(detail.findViewById(R.id.wv_content));
        assertTrue(html, html.contains("高血压患者的联合用药要点"));
        // Both the title and the drug-class text must appear in the loaded HTML. The HTML is also
        // the failure message, so a failure prints the page.
        assertTrue(html, html.contains("ACEI/ARB"));
        // The first reading earns the article's award.
        assertTrue(html, html.contains("阅读可得5学分（已领取）"));
        // The header nickname must match the account's name.
        assertEquals("王敏", ((TextView) detail.findViewById(R.id.tv_user_nick)).getText().toString());
    }

    @Test
    public void theAccountsPrescriptionTabFindsItsCompanysPrescription() {
        // The account id is the same as in the first test, so the same stub account's tabs are
        // used.
        FragmentActivity home = accountHome(301);
        // the home sets its layout (with tabs or without) once the account's answer comes
        waitFor(() -> home.findViewById(R.id.tabanim_viewpager) != null
                && ((ViewPager) home.findViewById(R.id.tabanim_viewpager)).getAdapter() != null
                && ((ViewPager) home.findViewById(R.id.tabanim_viewpager)).getAdapter().getCount() > 2);
        // The pager's third page, index 2, is the prescription tab.
        ViewPager tabs = home.findViewById(R.id.tabanim_viewpager);
        // 动态, 来争鸣, 简明处方
        tabs.setCurrentItem(2);
        // Idles the main looper so the page change and the fragment it creates settle before the
        // fragment list is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array keeps the last PrescriptionFragment found among the manager's
        // fragments.
        Fragment[] shown = new Fragment[1];
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof PrescriptionFragment) shown[0] = f;
        // the company's prescription is shown in the tab's page
        WebView content = shown[0].getView().findViewById(R.id.wv_content);
        // The prescription HTML comes from the server, so the test waits for any page before
        // checking its content.
        waitFor(() -> !page(content).isEmpty());
        assertTrue(page(content), page(content).contains("<h2>高血压联合用药处方示例</h2>"));
        assertTrue(page(content), page(content).contains("氨氯地平 5 mg 每日一次"));
    }

    @Test
    public void aDebateTakesOneVotePerUser() throws Exception {
        // Only the message id, 5002, is set. The detail loads the rest itself.
        MrMessage debate = new MrMessage();
        debate.id = 5002;
        Bundle extras = new Bundle();
        extras.putSerializable("data", debate);
        MessageDetailActivity detail = openArticle(new Intent().putExtras(extras));
        final WebView content = detail.findViewById(R.id.wv_content);
        // The bridge is the object registered on the WebView under newslistener, so its methods
        // are called as the page's script would call them.
        MessageDetailActivity.JsBridge page = (MessageDetailActivity.JsBridge) shadowOf(content).getJavascriptInterface("newslistener");

        page.doDebateVote(1);
        // With 31 and 10 votes the shares are 31/41 = 75.6% and 10/41 = 24.4%, which round to 76
        // and 24. The result reaches the page as a javascript: URL.
        waitFor(() -> "javascript:afterDebateVote('76','24')".equals(shadowOf(content).getLastLoadedUrl()));
        // 30 + 1 for the first side, 10 for the other.
        assertEquals("javascript:afterDebateVote('76','24')", shadowOf(content).getLastLoadedUrl());

        // A second vote by the same user, for the other side, must be refused.
        page.doDebateVote(2);
        // Waits for the second toast shown during the test. The refusal text is read from the
        // latest toast's custom view.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("您已经投过票了", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }

    /** An article's survey and survey-choice pages name the user's token in their path, so they load over https. */
    @Test
    public void theSurveyPagesLoadOverHttps() throws Exception {
        MrMessage debate = new MrMessage();
        debate.id = 5002;
        Bundle extras = new Bundle();
        extras.putSerializable("data", debate);
        MessageDetailActivity detail = openArticle(new Intent().putExtras(extras));
        String token = ConfigPreferences.userConfig.getString("user_token", "");

        // Each survey layout, when tapped, loads its page into its own WebView. Both URLs carry
        // the token in the path and msgid 5002 and device_type android in the query.
        detail.findViewById(R.id.layout_survey).performClick();
        assertEquals("https://mr.service.example/apisurvey/survey/" + token + "?skipauth=1&msgid=5002&device_type=android",
                shadowOf((WebView) detail.findViewById(R.id.wv_survey)).getLastLoadedUrl());
        detail.findViewById(R.id.layout_survey_choose).performClick();
        assertEquals("https://mr.service.example/apisurvey/survey-choose/" + token + "?skipauth=1&msgid=5002&device_type=android",
                shadowOf((WebView) detail.findViewById(R.id.wv_survey_choose)).getLastLoadedUrl());
    }

    /** A page an article opens in the MR web page plays its video full screen: the header gives way to it. */
    @Test
    public void aFullScreenVideoHidesTheWebPageHeader() throws Exception {
        MrMessage debate = new MrMessage();
        debate.id = 5002;
        Bundle extras = new Bundle();
        extras.putSerializable("data", debate);
        MessageDetailActivity detail = openArticle(new Intent().putExtras(extras));
        ((MessageDetailActivity.JsBridge) shadowOf((WebView) detail.findViewById(R.id.wv_content)).getJavascriptInterface("newslistener"))
                .openInMrWeb("https://mr.example/video");
        // openInMrWeb starts MrWebViewActivity. The recorded intent is used to build that
        // activity.
        MrWebViewActivity web = Robolectric.buildActivity(MrWebViewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ((MrWebViewActivity.JsBridge) shadowOf((WebView) web.findViewById(R.id.wv_content)).getJavascriptInterface("jsBridge"))
                .setHtml5VideoState("webkitbeginfullscreen");
        // Drains the main looper so any work posted by the bridge call runs before the header is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void anArticleWithAStatementOpensOnlyAfterTheUserAgrees() throws Exception {
        MrMessage article = new MrMessage();
        article.id = 5003;
        Bundle extras = new Bundle();
        extras.putSerializable("data", article);
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // Article 5003 carries a statement, so a dialog must appear. The wait polls for the latest
        // dialog.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog statement = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(statement);
        // Until the user agrees, the article text, which mentions SGLT2, must not be loaded.
        assertFalse(page(detail.findViewById(R.id.wv_content)).contains("SGLT2"));
        // Agreeing is stored: the article then loads, and the next opening asks no more.
        java.util.ArrayList<View> agree = new java.util.ArrayList<>();
        // The agree button is found by its text 确定 in the dialog's view tree, and the first match
        // is clicked.
        statement.getWindow().getDecorView().findViewsWithText(agree, "确定", View.FIND_VIEWS_WITH_TEXT);
        agree.get(0).performClick();
        waitFor(() -> page(detail.findViewById(R.id.wv_content)).contains("SGLT2"));
        assertTrue(page(detail.findViewById(R.id.wv_content)).contains("SGLT2"));
        // The server's statement flag for this user and article is read straight through MrApi and
        // must now be 0.
        assertEquals(0, new JSONObject(cn.dorvebex.mr.api.MrApi.getMessageStatement(
                ConfigPreferences.userConfig.getString("user_token", ""), 5003)).getInt("show_statement_flag"));
    }

    /** The draw page a message's lottery opens (over https, as it names the user's token): links load in its WebView, the success command is taken, and back returns the draw. */
    @Test
    public void theDrawPageReturnsItsResultOnBack() {
        Bundle extras = new Bundle();
        // The message id goes in as a long under msgid.
        extras.putLong("msgid", 5001);
        LotteryDrawActivity draw = Robolectric.buildActivity(LotteryDrawActivity.class, new Intent().putExtras(extras)).setup().get();
        WebView web = draw.findViewById(R.id.wv_content);
        // The draw page is loaded straight from this URL, with device_type guide_android and msgid
        // in the query.
        assertEquals("https://mr.service.example/mrapi/api-show-package/" + ConfigPreferences.userConfig.getString("user_token", "")
                + "?device_type=guide_android&skipauth=1&msgid=5001", shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // An http link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://mr.service.example/mrapi/prize"));
        // An appcmd:: command URL returns true, so the WebView does not load it, and the activity
        // takes the command itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "appcmd::activity_package::success::1"));

        // Back goes through the OnBackPressedDispatcher, the same path a system back takes. The
        // activity must finish with result code 102.
        draw.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(draw.isFinishing());
        assertEquals(102, shadowOf(draw).getResultCode());
    }
}
