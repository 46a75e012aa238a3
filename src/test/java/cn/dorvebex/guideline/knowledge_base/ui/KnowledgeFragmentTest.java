/*
 * Opens MainActivity as a signed-in user and switches to the knowledge tab through its bottom
 * button. It then checks the departments, the diseases and the membership offer through visible
 * texts. Taps go through row(), which finds the RecyclerView row showing an exact text. The last
 * tap must start QuickWebLoader with a wiki URL carrying the user's token. That URL is then
 * fetched to check the page it serves.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.ServerRule;

/** #80: the Knowledge tab lists the server's departments and their diseases A–Z; a disease opens its wiki page with the user's token; the knowledge-VIP banner offers the membership to an unpaid user. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Returns every visible text of the tree once the wanted text is among them, so a caller can
     * assert on the rest.
     */
    private static List<String> waitFor(View root, String text) {
        ServerRule.waitFor(() -> StartApp.visibleTexts(root).contains(text));
        return StartApp.visibleTexts(root);
    }

    /** The row of a list that shows the text. */
    private static View row(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the target; partial matches do
        // not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no view in this subtree shows the text.
        return null;
    }

    @Test
    public void departmentsAndDiseasesListedAndADiseaseOpensItsWiki() throws Exception {
        // The token is kept to rebuild the wiki URL expected below.
        String token = ServerRule.signIn().token;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.knowledgeBase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // requireView() throws if the knowledge fragment has no view, failing the test at once.
        View page = activity.getSupportFragmentManager().findFragmentByTag("TAG_KNOWLEDGE_BASE").requireView();

        List<String> texts = waitFor(page, "心血管内科");
        assertTrue(texts.toString(), texts.containsAll(List.of("心血管内科", "内分泌科", "呼吸内科", "神经内科", "高血压", "心力衰竭")));
        assertFalse(texts.contains("肿瘤科"));
        // The diseases are listed A–Z by pinyin: 高血压 (gao, G) must come before 心力衰竭 (xin, X).
        assertTrue(texts.indexOf("高血压") < texts.indexOf("心力衰竭"));
        // 去开通 is the offer on the knowledge-VIP banner, which only an unpaid user sees.
        assertTrue(waitFor(page, "去开通").contains("去开通"));

        row(page, "内分泌科").performClick();
        assertTrue(waitFor(page, "2型糖尿病").contains("2型糖尿病"));
        // Selecting 内分泌科 replaces the diseases list, so the first department's 高血压 must be gone.
        assertFalse(StartApp.visibleTexts(page).contains("高血压"));

        row(page, "2型糖尿病").performClick();
        Intent wiki = ServerRule.started(activity, QuickWebLoader.class);
        // 2型糖尿病 maps to wiki_id 903; the token is the signed-in user's, followed by fixed scene,
        // version and app name parameters.
        assertEquals("https://wiki.example/h5/wiki-detail?wiki_id=903&token=" + token
                + "&scene=lczn_app&app_version=9.14.0&app_name=guide_android", ((QuickBean) wiki.getSerializableExtra("bean")).pageUrl);
        // the page it opens is the entry with its sections
        try (InputStream in = new URL(((QuickBean) wiki.getSerializableExtra("bean")).pageUrl).openStream()) {
            // The page is decoded as UTF-8 so the Chinese heading and values compare correctly.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h2>2型糖尿病</h2>") && html.contains("空腹血糖≥7.0 mmol/L"));
        }
    }
}
