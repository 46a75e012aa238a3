/*
 * Opens the in-app web activity with a QuickBean naming a URL and reaches its fragment by the tag
 * "quick". The first test checks that the WebView loads the bean's URL with JavaScript enabled.
 * The second checks that registering OnClickBack through the JS bridge hands the back press to the
 * page until the event is unregistered. Bridge calls are posted, so the main looper is idled
 * before each back press.
 */
package com.quick.jsbridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.quick.jsbridge.bean.QuickBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

/** Job 9: an in-app web page, loaded from a local file, with the JS bridge's back event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickWebLoaderTest {

    /**
     * Calling setup() creates, starts and resumes the activity, so the fragment is attached before
     * the helpers below look for it.
     */
    private ActivityController<QuickWebLoader> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickWebLoader.class)
                .putExtra("bean", new QuickBean(url));
        return Robolectric.buildActivity(QuickWebLoader.class, intent).setup();
    }

    private static QuickFragment fragment(QuickWebLoader activity) {
        return (QuickFragment) activity.getSupportFragmentManager().findFragmentByTag("quick");
    }

    @Test
    public void loadsLocalPageOfTheBean() throws Exception {
        // The page is written to the app's cache dir, so it loads from a file: URL. The assertion
        // compares that exact URL string.
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileWriter writer = new FileWriter(page)) {
            writer.write("<html><body>guide</body></html>");
        }
        String url = Uri.fromFile(page).toString();

        QuickWebLoader activity = open(url).get();

        WebView webView = fragment(activity).getQuickWebView();
        // Robolectric's WebView shadow records the last loaded URL without rendering the page.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backGoesToPageThatRegisteredOnClickBack() {
        QuickWebLoader activity = open("about:blank").get();
        QuickFragment fragment = fragment(activity);

        // The last argument, cb7, is the callback id that the script evaluated on back must carry.
        fragment.getWebloaderControl().call("auto", "registerEvent", "{\"event\":\"OnClickBack\"}", "cb7");
        ShadowLooper.idleMainLooper();
        activity.getOnBackPressedDispatcher().onBackPressed();

        // While the event is registered, back goes to the page instead of closing the activity.
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(fragment.getQuickWebView()).getLastEvaluatedJavascript().contains("onCallback(\"cb7\""));

        // After unregistering, back falls through to the default behaviour and finishes the
        // activity.
        fragment.getWebloaderControl().call("auto", "unRegisterEvent", "{\"event\":\"OnClickBack\"}", null);
        ShadowLooper.idleMainLooper();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
