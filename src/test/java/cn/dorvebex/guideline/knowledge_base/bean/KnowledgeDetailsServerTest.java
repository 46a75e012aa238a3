/*
 * Fetches entry 901 through ApiClient as raw JSON and hands the object under "data" to the
 * KnowledgeDetails constructor. It then walks from the entry name to the first chapter, that
 * chapter's first item, and the item's first paragraph.
 */
package cn.dorvebex.guideline.knowledge_base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;

/** Job 82 against the replacement server: an entry's chapters come with the paragraphs its detail page lays out. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailsServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void chaptersCarryTheirParagraphs() throws Exception {
        JSONObject json = new JSONObject(ApiClient.getKnowledgeDetails(901, ""));
        // getJSONObject throws when "data" is missing, which fails the test before any field is
        // checked.
        KnowledgeDetails details = new KnowledgeDetails(json.getJSONObject("data"));

        assertEquals("高血压", details.wikiName);
        KnowledgeDetailsList first = details.knowledgeDetailsLists.get(0);
        assertEquals("定义", first.chapter);
        KnowledgeDetailsListBean item = first.knowledgeDetailsListBeans.get(0);
        assertEquals(1, item.classId);
        // The chain of get(0) calls also requires each level to hold at least one element.
        assertFalse(item.detailsClass1s.get(0).content.isEmpty());
    }
}
