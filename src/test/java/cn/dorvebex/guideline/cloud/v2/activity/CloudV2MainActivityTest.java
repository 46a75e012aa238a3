/*
 * Drives CloudV2MainActivity under Robolectric against the class-wide stub server and checks which
 * screen each value of the "cloudSelectIndex" extra opens. Each test builds the activity through
 * open and then looks up fragments by tag in its support fragment manager, or reads the activities
 * it started. The delete test first seeds a saved guideline and a note on it through the file
 * fragment's mUserRepo. It then drives the row's select and delete controls, so the warning dialog
 * has a note to mention.
 */
package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudHomeFragment;
import cn.dorvebex.guideline.my.activity.NoteActivity;
import stubserver.StubServer;

/** #66: the cloud drive opens on the tab its callers ask for (the upload result opens the file tab); #22.13 its tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class CloudV2MainActivityTest {

    /**
     * As a ClassRule, one server serves every test here, while sign-ins and seeded data are set
     * inside each test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * setup runs create, start and resume, so the tab's fragment is committed before any test
     * looks it up by tag.
     */
    private CloudV2MainActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudV2MainActivity.class)
                .putExtra("cloudSelectIndex", tab);
        return Robolectric.buildActivity(CloudV2MainActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheHomeTab() {
        // Index 1 opens the home tab; the file fragment is checked only after its tab is clicked.
        CloudV2MainActivity activity = open(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_HOME") instanceof CloudHomeFragment);

        // #22.13: the file tab opens from its tab
        ((View) ServerRule.viewWithText(activity.getWindow().getDecorView(), "我的文件").getParent()).performClick();
        // The tab click posts its fragment transaction to the main looper, and idling runs it so
        // the file fragment can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_FILE") instanceof CloudFileFragment);
    }

    @Test
    public void opensOnTheFileTabWhenAsked() {
        // Index 2 opens straight onto the file tab, as the upload result asks.
        CloudV2MainActivity activity = open(2);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_FILE") instanceof CloudFileFragment);
    }

    @Test
    public void noteTabStartsTheNoteScreenOnce() {
        // Index 3 starts NoteActivity rather than showing a fragment of its own.
        CloudV2MainActivity activity = open(3);
        assertEquals(NoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so a null here shows the note
        // screen was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** #44.83: deleting one PDF that has notes warns, before the user confirms, that its notes go too. */
    @Test
    public void deletingAPdfWithNotesWarnsOfTheNotes() throws Exception {
        String uid = ServerRule.signIn().userid;
        // The user is marked VIP for "guide" in the stub store before guideline 1001 is saved to
        // folder 0.
        StubServer.store().setVip(uid, "guide", true);
        // The file fragment's own repository seeds the data, so the list it shows reads the same
        // server state.
        CloudFileFragment files = (CloudFileFragment) open(2).getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_FILE");
        Map<String, Object> save = new HashMap<>();
        save.put("guide_id", 1001);
        save.put("folder_id", 0);
        Map<String, Object> note = new HashMap<>();
        // The save answer carries the new file's id under data.file_id, and the note is attached
        // to that id so the PDF has a note.
        note.put("file_id", new org.json.JSONObject(files.mUserRepo.getCloudSave(save).blockingFirst()).getJSONObject("data").getString("file_id"));
        note.put("content", "随访要点");
        files.mUserRepo.addPickNotes(note).blockingFirst();
        XRecyclerView list = files.getView().findViewById(R.id.appRecyclerView);
        // The refresh reloads rows from the server, so the saved guideline appears as "成人高血压".
        list.refresh();
        ServerRule.rowShowing(list, R.id.tvTitle, "成人高血压").findViewById(R.id.llSelect).performClick();
        // In the file tab, selecting a row shows its actions in a popup window, which is read from
        // the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llDelete).performClick();
        // The warning dialog can come after a server round trip, so the test waits until one
        // exists.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The notes warning is taken as the word "笔记" anywhere in the dialog's visible text.
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("笔记"));
    }
}
