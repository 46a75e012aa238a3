package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.entry.Content;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 31: a guideline whose full text the content SDK publishes opens in its reader from the detail page. */
@RunWith(RobolectricTestRunner.class)
public class DramelorReadActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theDetailPagesReadButtonOpensTheArticleTheSdkDownloads() throws Exception {
        JSONObject user = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "", "guide_android", "1.0", "guide_aphone", "")).getJSONObject("data");
        ConfigPreferences.userConfig.edit().putString("user_token", user.getString("token")).putString("user_id", user.getString("userid")).commit();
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
        ZhHtmlView page = DramelorReadActivity.getHtmlView(reader);
        ServerRule.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

        String text = shownPage(page);
        assertTrue(text, text.contains("氧疗目标为经皮血氧饱和度不低于92%。"));
    }

    private static String shownPage(ZhHtmlView page) throws Exception {
        return new String(Files.readAllBytes(new File(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath()).toPath()), StandardCharsets.UTF_8);
    }

    /** A VIP article of the SDK: its permission check grants the trial only, so the reader shows the trial part. */
    @Test
    public void aVipArticleShowsOnlyItsTrialPart() throws Exception {
        List<Content> found = new ArrayList<>();
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> list, int count) {
                found.addAll(list);
            }

            @Override
            public void onLoadError(String msg) {
            }
        }, "880002");
        ServerRule.waitFor(() -> !found.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DramelorReadActivity.class)
                .putExtra("content", found.get(0)).putExtra("guideline_id", 0L).putExtra("title", found.get(0).getTitle()).putExtra("file_id", "");
        ZhHtmlView page = DramelorReadActivity.getHtmlView(Robolectric.buildActivity(DramelorReadActivity.class, intent).setup().get());
        ServerRule.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);

        String text = shownPage(page);
        assertTrue(text, text.contains("反复喘息、咳嗽、气促和胸闷"));
        assertFalse(text, text.contains("吸入糖皮质激素"));
    }
}
