/*
 * Checks how server refusals pass through the reply converters in ResultTransformers. One test
 * takes a real repository request refused for an unknown token. The other applies each transformer
 * directly: the knowledge transformer throws with the server's code, the api transformer returns
 * an error result, and the Results transformer throws with code -1 and clears the stored user id.
 * The user id stored by signIn shows which path signs the user out.
 */
package cn.dorvebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.network.gson.ApiException;
import app.result.Result2;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.TaskGetMailiActivity;
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeResult;
import cn.dorvebex.network.Results;

/** Server refusals on the way to the screens: the reply converter and the envelope converters turn them into errors; an expired login signs the user out. */
@RunWith(RobolectricTestRunner.class)
public class ResultTransformersTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * commit() writes synchronously, so the id and token can be read before any transformer runs.
     */
    private static void signIn() {
        ConfigPreferences.userConfig.edit().putString("user_id", "42").putString("user_token", "stale").commit();
    }

    @Test
    public void aRefusedRequestReachesTheScreenAsTheServersMessage() {
        TaskGetMailiActivity screen = new TaskGetMailiActivity();
        // The app component injects the screen's mrRepo, which gives the test the same repository
        // the screen uses.
        AppComponentHolder.obtain().getAppComponent().inject(screen);

        try {
            // blockingFirst rethrows the error wrapped in a RuntimeException, so the transformer's
            // ApiException arrives as the cause.
            screen.mrRepo.getTaskList("stale").map(ResultTransformers.resultsTransformer()).blockingFirst();
            fail("the server refuses an unknown token");
        } catch (RuntimeException e) {
            assertEquals("登录已过期，请重新登录", ((ApiException) e.getCause()).getErrMsg());
        }
    }

    @Test
    public void anExpiredLoginSignsTheUserOutWhileKnowledgeRepliesKeepTheServersCode() throws Exception {
        signIn();
        KnowledgeResult<String> refused = new KnowledgeResult<>("请先登录", 20002, "");
        try {
            // A non-zero err_code makes the knowledge transformer throw, keeping the server's code
            // 20002.
            ResultTransformers.<String>knowledgeResultTransformer().apply(refused);
            fail("a non-zero err_code is an error");
        } catch (ApiException e) {
            assertEquals(20002, e.getCode());
        }
        // The api transformer returns a Result2.Error carrying the server's message instead of
        // throwing.
        assertEquals("请先登录", ((Result2.Error) ResultTransformers.<String>apiResultTransformer().apply(refused)).getMsg());
        // The user id is still "42", so neither knowledge-reply path signed the user out.
        assertEquals("42", AppApplication.getUserId());

        try {
            ResultTransformers.<String>resultsTransformer().apply(new Results<>("20002", "登录已过期", "", ""));
            fail("an err_msg is an error");
        } catch (ApiException e) {
            // This path reports code -1 instead of the server's "20002".
            assertEquals(-1, e.getCode());
        }
        // Here the stored user id is removed, which is the sign-out.
        assertFalse(ConfigPreferences.userConfig.contains("user_id"));
    }
}
