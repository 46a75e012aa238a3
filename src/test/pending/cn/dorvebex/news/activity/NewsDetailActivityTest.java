package cn.dorvebex.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;

/** Job 83: an article opens from the intent its list builds, titled by its category. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Test
    public void articleOpensTitledByItsCategory() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.launchWithLocation(list, 42L, "classical", "news_list", 0);
        Intent opened = shadowOf(list).getNextStartedActivity();

        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        assertEquals("经典病例", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
    }
}
