package cn.dorvebex.guideline.knowledge_base.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.dorvebex.guideline.ServerRule;
import stubserver.StubServer;

/** #21: a knowledge-base entry (wiki/detail.php) opened by a signed-in user goes into the reading history. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void openedEntryGoesIntoTheReadingHistory() throws Exception {
        String user = ServerRule.signIn().userid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailsActivity.class).putExtra("wikiId", 901);
        Robolectric.buildActivity(KnowledgeDetailsActivity.class, intent).setup();
        ServerRule.waitFor(() -> !StubServer.store().savedOf(user, "history").isEmpty());
        List<JsonObject> history = StubServer.store().savedOf(user, "history");
        assertEquals("901", history.get(0).get("main_id").getAsString());
    }
}
