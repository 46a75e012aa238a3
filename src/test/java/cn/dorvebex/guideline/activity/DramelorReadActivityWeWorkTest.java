package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static cn.dorvebex.guideline.ServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.ServerRule;

/** Job 36: the reader's get-PDF pop-up sends the guideline to the user's WeCom through the staff member they added. */
@RunWith(RobolectricTestRunner.class)
public class DramelorReadActivityWeWorkTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void sendToWeComHandsTheGuidelineToTheAddedStaffMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "", "guide_android", "1.0", "guide_aphone", "")).getJSONObject("data");
        ConfigPreferences.userConfig.edit().putString("user_token", user.getString("token")).putString("user_id", user.getString("userid")).commit();
        List<Content> found = new ArrayList<>();
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> list, int count) {
                found.addAll(list);
            }

            @Override
            public void onLoadError(String msg) {
            }
        }, "880001");
        waitFor(() -> !found.isEmpty());
        Intent read = new Intent(app, DramelorReadActivity.class).putExtra("content", found.get(0)).putExtra("guideline_id", 6002L)
                .putExtra("sub_type", 1).putExtra("title", found.get(0).getTitle()).putExtra("publisher", "儿科学分会急救学组").putExtra("file_id", "");
        DramelorReadActivity reader = Robolectric.buildActivity(DramelorReadActivity.class, read).setup().get();
        // the web engine's part: the article page finishes loading and its outline script answers
        WebView page = reader.findViewById(R.id.dramelor_html_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"[]\"");

        // the pop-up offers WeCom once the server's switch (the guide_app_wework_pdf_send place) has arrived
        View[] weCom = new View[1];
        waitFor(() -> {
            reader.findViewById(R.id.tv_get_pdf).performClick();
            weCom[0] = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvWechat);
            return weCom[0].getVisibility() == View.VISIBLE;
        });
        weCom[0].performClick();
        waitFor(() -> toastText().contains("企业微信"));

        assertEquals("《儿童重症肺炎诊治专家共识（2025）》已发送至您的企业微信", toastText());
    }

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
