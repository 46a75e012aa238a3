/*
 * Opens an MR account's home for account 301 against the stub server and switches to the common
 * questions tab. It then reads the URL that the tab's WebView loaded. Robolectric's WebView does
 * not fetch pages, so the test opens that URL itself and checks that the served HTML contains a
 * question and its answer.
 */
package cn.dorvebex.emrandroid.mr.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.dorvebex.emrandroid.mr.activity.MrAccountHomeActivity;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import model.AccountInfo;

/** An MR account's home: its 常见问题 tab opens its company's common questions with their answers. */
@RunWith(RobolectricTestRunner.class)
public class CommonQaFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void commonQuestionsTabShowsTheCompanysQuestions() throws Exception {
        ServerRule.signIn();
        AccountInfo account = new AccountInfo();
        account.id = 301;
        Bundle extras = new Bundle();
        extras.putSerializable("mr", account);
        FragmentActivity home = Robolectric.buildActivity(MrAccountHomeActivity.class, new Intent().putExtras(extras)).setup().get();
        ServerRule.waitForText(home, "常见问题");
        ((View) ServerRule.viewWithText(home.findViewById(R.id.tab_view), "常见问题").getParent()).performClick();
        // Idling runs the fragment transaction for the tab, so the fragment and its WebView exist
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();

        String url = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // If no CommonQaFragment is found, url stays null and the URL constructor below fails
            // the test.
            if (f instanceof CommonQaFragment) url = shadowOf((WebView) f.requireView().findViewById(R.id.wv_content)).getLastLoadedUrl();
        }
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("漏服一次降压药怎么办？") && page.contains("不要加倍"));
        }
    }
}
