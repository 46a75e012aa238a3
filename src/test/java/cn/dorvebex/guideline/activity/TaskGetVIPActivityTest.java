/*
 * Signs in, opens the VIP task screen and waits for the server's task list to show a task with
 * progress 0 of 2.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;

/** #22: the VIP tasks the task centre's 获取VIP opens: each daily task with its progress. */
@RunWith(RobolectricTestRunner.class)
public class TaskGetVIPActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void shareTaskShowsItsProgressOfTwo() throws Exception {
        ServerRule.signIn();
        TaskGetVIPActivity activity = Robolectric.buildActivity(TaskGetVIPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskGetVIPActivity.class)).setup().get();

        // The task list loads after setup, so the text is awaited instead of read at once; the
        // assert checks that the returned text holds the progress.
        assertTrue(ServerRule.waitForText(activity, "进度 (0/2)").contains("进度 (0/2)"));
    }
}
