/*
 * Reads the knowledge-base department list from the test server and parses the first department's
 * first letter group with KnowledgeBranchBean, then each disease row under it. Every row must
 * carry the same initials as its group and a non-empty name. The two-argument constructor is
 * checked separately against the department's own branch name.
 */
package cn.dorvebex.guideline.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;

/** The knowledge base's department list as its screen reads it: letter groups and disease rows by their initials. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBranchServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void diseasesOfADepartmentStandUnderTheirLetter() throws Exception {
        JSONObject json = new JSONObject(ApiClient.fetchKnowledgeJson());
        JSONObject department = json.getJSONArray("data").getJSONObject(0);
        JSONObject group = department.getJSONArray("wiki_list").getJSONObject(0);

        KnowledgeBranchBean letter = new KnowledgeBranchBean(group);
        JSONArray rows = group.getJSONArray("list");
        assertFalse(letter.initials.isEmpty());
        // If "list" is empty, the loop runs zero times and only the group's own initials are
        // checked.
        for (int i = 0; i < rows.length(); i++) {
            KnowledgeBranchBean disease = new KnowledgeBranchBean(rows.getJSONObject(i));
            assertEquals(letter.initials, disease.initials);
            assertFalse(disease.wiki_name.isEmpty());
        }
        // The second argument, 1, is passed as it stands; only the resulting branchName is
        // asserted.
        assertEquals("心血管内科", new KnowledgeBranchBean(department, 1).branchName);
    }
}
