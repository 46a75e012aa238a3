/*
 * Tests the redeem screen: with a user id stored, the activity asks the server for an address and
 * loads it into its WebView; the test waits for that load, then compares the URL.
 */
package cn.dorvebex.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 89: the VIP tab's "兑换" link asks the server for the redeem page's address and opens it. */
@RunWith(RobolectricTestRunner.class)
public class VipExchangeActivityTest {

    /**
     * One server instance is shared by the class and answers the screen's address request.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensTheRedeemPageTheServerNames() throws Exception {
        // No sign-in is done here; the screen reads this stored user id for its request.
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        // The intent GuidelineVipFragment builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipExchangeActivity.class);

        VipExchangeActivity activity = Robolectric.buildActivity(VipExchangeActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The WebView loads only after the server answers, so the test polls the shadow's record
        // of the last loaded URL until one exists.
        ServerRule.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);

        assertEquals("https://api.guideapp.example/serv/pay/guide/cdkpage", shadowOf(webView).getLastLoadedUrl());
    }
}
