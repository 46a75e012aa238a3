/*
 * Checks the splash ad screen: the skip countdown that ends at the main screen, a back press
 * during it, and the link button. The link opens the ad page in QuickWebLoader, or as an
 * ACTION_VIEW intent when open_type is "browser". The qualified test runs a full first launch
 * through StartApp.launch, then a second LoadingActivity that starts LoadingAdActivity with the
 * cached cover. Time moves only when the main looper is idled, so countdowns finish without real
 * waiting.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.storage.DbManager;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;

/** Job 2: the splash ad counts down into the main screen, and its link opens the ad's page in the app or the browser. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAdActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The extras LoadingActivity passes for a cached cover. */
    private static LoadingAdActivity showAd(String link, String openType) {
        // These keys must match the extras LoadingAdActivity reads; changing one here or there
        // breaks the match.
        Bundle cover = new Bundle();
        cover.putInt("cover_id", 3);
        cover.putString("cover_title", "指南周");
        cover.putString("url_loading_ad_img", "https://cdn.example/cover/3.png");
        cover.putString("url_loading_ad_link", link);
        cover.putString("open_type", openType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingAdActivity.class).putExtras(cover);
        return Robolectric.buildActivity(LoadingAdActivity.class, intent).setup().get();
    }

    /**
     * The qualifiers fix the screen size and density, so the cover and its buttons are laid out
     * the same way on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void secondLaunchShowsTheServersCover() {
        // The first launch, as the README's start (consent, then the main screen, which asks the guest's check-in
        // status), has no cover yet; its cover request keeps the server's for the next one.
        assertEquals(MainActivity.class, StartApp.launch(null, null).getClass());
        // The cached entry under app_loading_ad is what the second launch needs before it takes
        // the ad path.
        assertNotNull(DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication()).getCache("app_loading_ad"));

        // the first launch's starts, which StartApp delivered, leave the queue: the wait below is for the second's own
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // A fresh LoadingActivity stands for the second launch.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Peeking instead of popping keeps the intent queued for the read on the next line.
        ServerRule.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent cover = shadowOf(loading).getNextStartedActivity();
        assertEquals(LoadingAdActivity.class.getName(), cover.getComponent().getClassName());
        LoadingAdActivity ad = Robolectric.buildActivity(LoadingAdActivity.class, cover).setup().get();
        TextView skip = ad.findViewById(R.id.textSkip);
        // skip and link show once the cover image has come
        ServerRule.waitFor(skip::isShown);
        assertTrue(ad.findViewById(R.id.textEnter).isShown());
        // After one second of the countdown the skip label must still show a number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pattern accepts any remaining count from 1 to 5, so the check does not depend on the
        // countdown's exact start; the actual text is the failure message.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [1-5]"));
        ad.findViewById(R.id.textEnter).performClick();
        assertEquals("https://activity.guide-app.example/week",
                ((QuickBean) shadowOf(ad).getNextStartedActivity().getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void countsDownIntoTheMainScreen() {
        // An empty link and open type leave only the countdown's path to the main screen.
        LoadingAdActivity ad = showAd("", "");
        // Nothing may start before the timer has run.
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Six seconds is more than the five the countdown can show, so its end is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backDuringTheCountdownOpensTheMainScreenOnce() {
        LoadingAdActivity ad = showAd("", "");
        // The back press goes through the OnBackPressedDispatcher, which runs the callbacks the
        // activity has registered.
        ad.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After the back press has opened the main screen, the countdown must not start it a
        // second time.
        assertNull(shadowOf(ad).getNextStartedActivity());
    }

    @Test
    public void linkOpensTheAdPageInTheAppOrTheBrowser() {
        // An empty open type takes the in-app path.
        LoadingAdActivity ad = showAd("https://activity.guide-app.example/week", "");
        ad.findViewById(R.id.textEnter).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(QuickWebLoader.class.getName(), page.getComponent().getClassName());
        assertEquals("https://activity.guide-app.example/week", ((QuickBean) page.getSerializableExtra("bean")).pageUrl);
        assertTrue(ad.isFinishing());

        // A second activity is built with the same link and open_type "browser".
        ad = showAd("https://activity.guide-app.example/week", "browser");
        ad.findViewById(R.id.textEnter).performClick();
        page = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The browser intent's URI carries the app_name and resource query parameters.
        assertEquals("guide_android", page.getData().getQueryParameter("app_name"));
        assertEquals("app", page.getData().getQueryParameter("resource"));
    }
}
