/*
 * Signs in, opens KnowledgeDetailsActivity for entry 901, and waits until StubServer's store holds
 * a history record for that user. It then parses the HTML the activity gave its WebView and checks
 * that the entry's name and sections are in the page text.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.jsoup.Jsoup;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #21: a knowledge-base entry (wiki/detail.php) opened by a signed-in user shows its sections and goes into the reading history. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void openedEntryGoesIntoTheReadingHistory() throws Exception {
        // The user id is kept to look up that user's saved "history" records in the stub store.
        String user = ServerRule.signIn().userid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailsActivity.class).putExtra("wikiId", 901);
        KnowledgeDetailsActivity activity = Robolectric.buildActivity(KnowledgeDetailsActivity.class, intent).setup().get();
        // The history save runs in the background, so the test waits until at least one record
        // exists.
        ServerRule.waitFor(() -> !StubServer.store().savedOf(user, "history").isEmpty());
        List<JsonObject> history = StubServer.store().savedOf(user, "history");
        // main_id is read back as a string, so the id must read "901".
        assertEquals("901", history.get(0).get("main_id").getAsString());
        // the page shows the entry's name and its sections (the asset template filled)
        WebView page = activity.findViewById(R.id.wb_knowledge_detail);
        // Jsoup's body text drops the tags and separates blocks with spaces, so "定义 未使用…" checks
        // that a heading is directly followed by its paragraph.
        String shown = Jsoup.parse(shadowOf(page).getLastLoadDataWithBaseURL().data).body().text();
        assertTrue(shown, shown.startsWith("高血压") && shown.contains("定义 未使用降压药物的情况下") && shown.contains("治疗 生活方式干预贯穿始终"));
    }
}
