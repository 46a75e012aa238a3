package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quick.jsbridge.view.QuickFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/**
 * #28 the AI tab: the home page's AI search box brings the main screen to its AI tab, which opens the AI answer site
 * for the signed-in user, and opens it again with the new token when the user comes back after signing in anew.
 * Signed in through the server: a token it doesn't know makes the main screen's sign-in check sign the user out
 * (clearing the token) whenever its answer lands.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAiTabTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void homeAiSearchBoxOpensTheAiSiteWithTheCurrentToken() throws Exception {
        String first = ServerRule.signIn().token;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.llAISearch).performClick();
        Intent toAiTab = shadowOf(activity).getNextStartedActivity();
        controller.newIntent(toAiTab);
        shadowOf(Looper.getMainLooper()).idle();
        QuickFragment ai = (QuickFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_AI");
        assertTrue(ai.isVisible());
        assertTrue(ai.getQuickBean().pageUrl, ai.getQuickBean().pageUrl.startsWith("https://ebm-ai.app.example/m/?from=guide_android&token=" + first + "&"));

        activity.findViewById(R.id.main_tab_radio_guideline_recommend).performClick();
        String second = ServerRule.signIn().token;
        activity.findViewById(R.id.llAI).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String reloaded = shadowOf(ai.getQuickWebView()).getLastLoadedUrl();
        assertTrue(reloaded, reloaded.startsWith("https://ebm-ai.app.example/m/?from=guide_android&token=" + second + "&"));
        assertEquals(reloaded, ai.getQuickBean().pageUrl);
    }
}
