/*
 * Opens the private-message session list with no extras, then the Q&A list of one session with the
 * extras a tapped session passes. For each screen it checks the header title and that the list has
 * an adapter. ConfigPreferences is set up before each test, because the plain Application named in
 * @Config does no setup of its own.
 */
package cn.dorvebex.emrandroid.mr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.emrandroid.R;
import model.AccountInfo;
import model.MrInfo;

/** Job 102: the MR Q&A screens open from the Intents their callers build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QASessionListActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the screens can read preferences when they are created.
        ConfigPreferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sessionListAndTheQaOfOneSessionOpen() {
        QASessionListActivity sessions = Robolectric.buildActivity(QASessionListActivity.class).setup().get();
        assertEquals("私信", ((TextView) sessions.findViewById(R.id.app_header_title)).getText().toString());
        assertNotNull(((ListView) sessions.findViewById(R.id.plv_data_list)).getAdapter());

        // The extras a tapped session passes on: its MR account under "mr".
        AccountInfo account = new AccountInfo();
        account.title = "心内科答疑";
        account.user = new MrInfo();
        // Only the title and the user id are filled in, and the Q&A screen shows that title in its
        // header.
        account.user.id = 7;
        Bundle bundle = new Bundle();
        bundle.putSerializable("mr", account);
        // The Intent is built with the session screen as its context, as a caller inside that
        // screen would build it.
        Intent intent = new Intent(sessions, UserQAListActivity.class).putExtras(bundle);

        UserQAListActivity qa = Robolectric.buildActivity(UserQAListActivity.class, intent).setup().get();
        assertEquals("心内科答疑", ((TextView) qa.findViewById(R.id.app_header_title)).getText().toString());
        assertNotNull(((ListView) qa.findViewById(R.id.lv_data_list)).getAdapter());
    }
}
