/*
 * Drives GuidelineSearchActivity's goSearch with the text of its search box. The first test shows
 * that a whitespace-only keyword leaves the user's search log empty in the local database. A real
 * keyword is stored as an entry while its results load. The second test walks up from a result's
 * title to the row that holds its tag view, and checks for an ImageSpan on the translation label.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.storage.DbManager;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #27 search by keyword: a blank keyword is refused, a keyword is kept in the history and its guidelines listed. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineSearchActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void keywordSearchListsGuidelinesAndKeepsTheKeyword() throws Exception {
        ServerRule.signIn();
        GuidelineSearchActivity search = Robolectric.buildActivity(GuidelineSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);

        box.setText("   ");
        // Three spaces count as blank, so nothing is logged for this user.
        search.goSearch(box);
        assertTrue(DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication()).getSearchLogs(AppApplication.getUserId()).isEmpty());

        box.setText("心房颤动");
        search.goSearch(box);
        // waitForText returns the texts it saw, which the assertion prints as its message on
        // failure.
        List<String> texts = ServerRule.waitForText(search, "心房颤动管理指南");
        assertTrue(texts.toString(), texts.toString().contains("心房颤动管理指南"));
        // Since the blank search logged nothing, this keyword is the entry at index 0.
        assertEquals("心房颤动", DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication()).getSearchLogs(AppApplication.getUserId()).get(0).q);
    }

    @Test
    public void aTranslationIsTaggedWithItsIcon() throws Exception {
        GuidelineSearchActivity search = Robolectric.buildActivity(GuidelineSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("心房颤动");
        search.goSearch(box);
        ServerRule.waitForText(search, "心房颤动管理指南（2023）中文翻译版");

        // The title's text view is found first; the loop below climbs its parents until one
        // contains text_article_tag, which is taken as the result row.
        View row = ServerRule.viewWithText(search.getWindow().getDecorView(), "心房颤动管理指南（2023）中文翻译版");
        while (row.findViewById(R.id.text_article_tag) == null) row = (View) row.getParent();
        Spanned tag = (Spanned) ((TextView) row.findViewById(R.id.text_article_tag)).getText();
        // label + 2 spans the two characters of the label, and getSpans returns any ImageSpan that
        // overlaps that range.
        int label = tag.toString().indexOf("翻译");
        assertTrue(tag.toString(), label >= 0 && tag.getSpans(label, label + 2, ImageSpan.class).length > 0);
    }
}
