/*
 * Uses a server that ServerRule starts once for the whole class. The test signs in, sends a
 * question addressed to account 301 and expects success true in the JSON reply. It then parses the
 * session list and expects exactly one session, with that account and with the question as its
 * last content.
 */
package api;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.dorvebex.guideline.ServerRule;
import model.MrInfo;
import model.MrRecord;
import model.QaItem;
import parser.MessageListParser;

/** Job 102 against the replacement server: a question to an MR account opens a session with it. */
@RunWith(RobolectricTestRunner.class)
public class MrQaServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void aQuestionToAnAccountStartsASessionWithIt() throws Exception {
        // The same token goes to both calls, so the session list belongs to the user who asked.
        String token = ServerRule.signIn().token;

        QaItem question = new QaItem();
        question.content = "请问氨氯地平能否与缬沙坦合用？";
        question.user = new MrInfo();
        question.user.id = 301;
        assertEquals(true, new JSONObject(ApiClient.submitQa(token, question)).getBoolean("success"));

        ArrayList<MrRecord> sessions = MessageListParser.parseSessionList(ApiClient.getQASessionList(token, 0, 10));
        assertEquals(1, sessions.size());
        assertEquals("王敏", sessions.get(0).mr.name);
        assertEquals(301, sessions.get(0).mr.user.id);
        assertEquals("请问氨氯地平能否与缬沙坦合用？", sessions.get(0).lastContent);
    }
}
