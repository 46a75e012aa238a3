package cn.dorvebex.mytree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.quick.jsbridge.view.QuickFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.storage.DbManager;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.WebViewActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;

/** Job 32: a page asks for a guideline's text edition; it is fetched from the server, kept, and the reader shows its sections. */
@RunWith(RobolectricTestRunner.class)
public class TextGuideInfoActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Opens the reader of guideline 1001's text edition as a page asks for it; checks the edition was kept. */
    private static TextGuideInfoActivity openReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extras the task center's "emr" task starts the web screen with; the page then calls the bridge.
        Intent open = new Intent(app, WebViewActivity.class).putExtra("title", "指南").putExtra("url", "https://guide.example/guideline/1001");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        QuickFragment page = (QuickFragment) web.getSupportFragmentManager().findFragmentById(R.id.container);
        page.getWebloaderControl().dispatch("page", "openGuideline", "{\"guideline_id\":1001,\"eng_name\":\"7001-2\",\"sub_type\":\"1\"}", null);
        Intent[] started = new Intent[1];
        ServerRule.waitFor(() -> (started[0] = shadowOf(web).getNextStartedActivity()) != null);

        assertTrue(DbManager.getUserGuidelineDatabase(app).hasEbook(1001, 1));
        TextGuideInfoActivity reader = Robolectric.buildActivity(TextGuideInfoActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    @Test
    public void pageOpensTheServersEbook() throws Exception {
        TextGuideInfoActivity reader = openReader();
        assertEquals("成人高血压基层诊疗指南（2023年）", ((TextView) reader.findViewById(R.id.app_header_title)).getText().toString());
        String shown = shadowOf((WebView) reader.findViewById(R.id.wv_text_guide_info)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("二、诊断标准") && shown.contains("非同日三次诊室血压"));
    }

    /** Sharing the edition links the guideline with the sharer's user id as inviter, never the session token. */
    @Test
    public void sharesTheLinkWithTheSharersIdNotTheToken() throws Exception {
        UserInfo user = ServerRule.signIn();
        TextGuideInfoActivity reader = openReader();

        // until the guideline's detail has answered, the page asks to try again: tap again as a user would
        String[] url = new String[1];
        ServerRule.waitFor(() -> {
            reader.findViewById(R.id.share).performClick();
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustomizedShareDialog) url[0] = ((CustomizedShareDialog) d).getP().getUrl();
            return url[0] != null;
        });
        assertEquals("https://guide.example/guideline/1001?inviter=" + user.userid, url[0]);
        assertFalse(url[0].contains(user.token));
    }
}
