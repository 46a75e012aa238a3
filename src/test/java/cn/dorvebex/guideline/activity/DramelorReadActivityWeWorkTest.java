package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.dorvebex.guideline.ServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.ServerRule;

/**
 * Job 36: the content-SDK reader sends the guideline to the user's WeCom through the staff member they added. Its
 * get-PDF pop-up offers WeCom once the server's switch has arrived, but the reader wires that button only when the
 * SDK's article has loaded, which the SDK's licence refusal prevents here (DramelorReadActivityTest); the job's test
 * starts at the reader's call that the pop-up's WeCom option leads to (after the VIP/order check).
 */
@RunWith(RobolectricTestRunner.class)
public class DramelorReadActivityWeWorkTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void sendToWeComHandsTheGuidelineToTheAddedStaffMember() throws Exception {
        ServerRule.signIn();
        Intent read = readIntent().putExtra("from", "departments");
        DramelorReadActivity reader = Robolectric.buildActivity(DramelorReadActivity.class, read).setup().get();
        DramelorReadActivity.checkWeworkFriend(reader);
        waitFor(() -> toastText().contains("企业微信"));

        assertEquals("《儿童重症肺炎诊治专家共识（2025）》已发送至您的企业微信", toastText());
    }

    /** Opened from a scanned code, the reader shows its get-PDF pop-up at once; its options close it. */
    @Test
    public void aReaderOpenedFromAScanShowsTheGetPdfPopUp() throws Exception {
        Robolectric.buildActivity(DramelorReadActivity.class, readIntent().putExtra("from", "scan")).setup();
        PopupWindow getPdf = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(getPdf.isShowing());

        getPdf.getContentView().findViewById(R.id.tvEmail).performClick();
        assertFalse(getPdf.isShowing());
    }

    /** The intent the detail page's read button builds for guideline 6002 (content-SDK record 880001). */
    static Intent readIntent() {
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
        return new Intent(RuntimeEnvironment.getApplication(), DramelorReadActivity.class).putExtra("content", found.get(0)).putExtra("guideline_id", 6002L)
                .putExtra("sub_type", 1).putExtra("title", found.get(0).getTitle()).putExtra("publisher", "儿科学分会急救学组").putExtra("file_id", "");
    }

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
