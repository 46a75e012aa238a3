package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 43: the latest guidelines load from the server when the screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LatestGuidelineV2ActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensWithTheLatestGuidelines() throws Exception {
        LatestGuidelineV2Activity activity = Robolectric.buildActivity(LatestGuidelineV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), LatestGuidelineV2Activity.class)).setup().get();
        RecyclerView shown = activity.findViewById(R.id.recyclerView);
        assertNotNull(ServerRule.rowShowing(shown, R.id.app_header_title, "指南"));
    }
}
