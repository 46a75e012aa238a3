package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quick.jsbridge.view.QuickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.android.R;

/**
 * #28 the AI tab: the home page's AI search box brings the main screen to its AI tab, which opens the AI answer site
 * for the signed-in user, and opens it again with the new token when the user comes back after signing in anew.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAiTabTest {

    @Test
    public void homeAiSearchBoxOpensTheAiSiteWithTheCurrentToken() {
        ConfigPreferences.userConfig.edit().putString("user_token", "tk1").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.llAISearch).performClick();
        Intent toAiTab = shadowOf(activity).getNextStartedActivity();
        controller.newIntent(toAiTab);
        shadowOf(Looper.getMainLooper()).idle();
        QuickFragment ai = (QuickFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_AI");
        assertTrue(ai.isVisible());
        assertTrue(ai.getQuickBean().pageUrl, ai.getQuickBean().pageUrl.startsWith("https://ebm-ai.app.example/m/?from=guide_android&token=tk1&"));

        activity.findViewById(R.id.main_tab_radio_guideline_recommend).performClick();
        ConfigPreferences.userConfig.edit().putString("user_token", "tk2").commit();
        activity.findViewById(R.id.llAI).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String reloaded = shadowOf(ai.getQuickWebView()).getLastLoadedUrl();
        assertTrue(reloaded, reloaded.startsWith("https://ebm-ai.app.example/m/?from=guide_android&token=tk2&"));
        assertEquals(reloaded, ai.getQuickBean().pageUrl);
    }
}
