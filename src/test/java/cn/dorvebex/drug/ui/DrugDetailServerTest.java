/*
 * Drives the drug detail screen against the stub server that ServerRule provides. After signing
 * in, it opens drug 1 by route and waits for the WebView to receive the generated label page. It
 * then calls the page's bridge methods and presses the collect button. Each step that depends on
 * the network is polled with ServerRule.waitFor or waitForText rather than assumed to finish at
 * once. The last check reads what the stub server stored for user 10000's collections, so the
 * collect request must reach the server, not just change the button.
 */
package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chenenyu.router.Router;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.dorvebex.guideline.ServerRule;
import stubserver.StubServer;

/** #75 the drug detail the "drugs_detail" route opens: the label's sections from the server, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class DrugDetailServerTest {

    /**
     * As a class rule, the stub server starts once for all tests in this class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsTheLabelSectionsAndCollectsTheDrug() throws Exception {
        ServerRule.signIn();
        Bundle extras = new Bundle();
        extras.putString(DrugDetailActivity.DETAIL_ID, "1");
        Intent intent = Router.build("drugs_detail").with(extras).getIntent(RuntimeEnvironment.getApplication());
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(detail.binding.webView);
        // The page is rendered with loadDataWithBaseURL. The shadow's last call stays null until
        // the server's label arrives and the HTML is built, so this wait is the sign that the page
        // is ready.
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("商品名 : 络活喜") && page.contains("高血压；慢性稳定型心绞痛。") && page.contains("用药指南"));
        assertTrue(page, page.contains("<div class='item_title'>妊娠分级</div><div class='item_content'>C</div>")
                && page.contains("<div class='item_title'>哺乳期分级</div><div class='item_content'>L3</div>"));
        // the contents button opens the drawer of the section titles (it threw while the layout had no drawer)
        detail.binding.menu.performClick();
        // the page's 用药警戒 entry lists the drug's news by its id; 用药指南 finds the guidelines that name it
        detail.new PageBridge().openDrugAlert();
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
        detail.new PageBridge().openDrugGuideline();
        Activity guides = Robolectric.buildActivity(DrugGuidelineListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        List<String> texts = ServerRule.waitForText(guides, "成人高血压");
        assertTrue(texts.toString(), texts.toString().contains("成人高血压基层诊疗指南（2023年）"));

        detail.binding.collectText.performClick();
        ServerRule.waitFor(() -> detail.binding.collectText.isSelected());
        assertEquals("已收藏", detail.binding.collectText.getText().toString());
        // savedOf returns the stored JSON records for a user and a kind, and index 0 is the
        // collect this test made. The expected string joins main_type, resource_id and title.
        JsonObject kept = StubServer.store().savedOf("10000", "collect").get(0);
        assertEquals("12/1 络活喜(氨氯地平片)", kept.get("main_type").getAsString() + "/" + kept.get("resource_id").getAsString() + " " + kept.get("title").getAsString());
    }
}
