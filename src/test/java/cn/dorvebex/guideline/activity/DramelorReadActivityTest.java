package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dramelor.sdk.entry.Content;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.AppUtils;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import http.HttpBuilder;

/**
 * Job 31: a guideline whose full text the content SDK publishes opens in its reader from the detail page. The SDK's
 * read-permission check and article archives are its app licence, which the app holds no key for: the server refuses
 * them (the SDK marks the article -1), and the reader stays open with no message and nothing downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DramelorReadActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theDetailPagesReadButtonOpensTheReaderWhichStopsAtTheSdksLicenceRefusal() throws Exception {
        ServerRule.signIn();
        Bundle data = new Bundle();
        data.putLong("guideline_id", 6002L);
        data.putLong("guideline_sub_id", 0L);
        data.putInt("sub_type", 1);
        data.putString("from", "departments");
        GuidelineDetailActivity detail = Robolectric.buildActivity(GuidelineDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineDetailActivity.class).putExtras(data)).setup().get();
        ServerRule.waitFor(() -> GuidelineDetailActivity.getDramelorContent(detail) != null);

        detail.findViewById(R.id.tv_download).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(DramelorReadActivity.class.getName(), opened.getComponent().getClassName());
        DramelorReadActivity reader = Robolectric.buildActivity(DramelorReadActivity.class, opened).setup().get();
        Content content = DramelorReadActivity.getContent(reader);
        ServerRule.waitFor(() -> content.getType() == -1 && HttpBuilder.getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());

        assertEquals(-1, content.getType());
        assertFalse(reader.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(AppUtils.articleDir(content.getContent_id())).list().length);
    }
}
