/*
 * Opens CloudV2SubFolderActivity on folder_id 0 against the class-wide stub server and drives its
 * list in several ways. The tests add a folder from the add menu, move a selected folder through
 * the move panel, lay out the action bar of a picked PDF, leave by the header's back arrow, and
 * trigger the notes warning on delete. Data is seeded through the activity's mUserRepo with
 * blockingFirst, and a list refresh follows so the rows match the server. The move test reads the
 * stub store directly and compares parent ids instead of relying on what the screen shows.
 */
package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #67: a folder made from the add menu of a cloud folder, opened as CloudV2SubFolderActivity.launch opens it, shows in its list. */
@RunWith(RobolectricTestRunner.class)
public class CloudV2SubFolderActivityTest {

    /**
     * One server serves the whole class; each test signs in again.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void newFolderIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();

        // Every test in this class opens the folder with these same two extras.
        Intent intent = new Intent(app, CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件");
        CloudV2SubFolderActivity activity = Robolectric.buildActivity(CloudV2SubFolderActivity.class, intent).setup().get();

        // The add button opens a popup; its folder entry brings up the name dialog, which is taken
        // as the latest dialog shown.
        activity.findViewById(R.id.ivCloudFileAdd).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvPopFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("心内科指南");
        // tvRight confirms the name, and the new name must then be found as a row title in the
        // folder's list.
        dialog.findViewById(R.id.tvRight).performClick();

        RecyclerView list = activity.findViewById(R.id.appRecyclerView);
        assertNotNull(ServerRule.rowShowing(list, R.id.tvTitle, "心内科指南"));
    }

    /** #22.8: a selected folder is moved by the move panel: tap move, tap the target folder, tap confirm. */
    @Test
    public void selectedFolderMovesIntoTheFolderTapped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user id is kept so the user's cloud entries can be read back from the stub store at
        // the end.
        String uid = ServerRule.signIn().userid;
        Intent intent = new Intent(app, CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件");
        CloudV2SubFolderActivity activity = Robolectric.buildActivity(CloudV2SubFolderActivity.class, intent).setup().get();
        // Both folders are made in folder 0: "会诊资料" is the target and "旧资料" is the folder to be
        // moved.
        for (String name : new String[] {"会诊资料", "旧资料"}) {
            Map<String, Object> mkdir = new HashMap<>();
            mkdir.put("folder_id", 0);
            mkdir.put("name", name);
            activity.mUserRepo.createCloudDir(mkdir).blockingFirst();
        }
        XRecyclerView list = activity.findViewById(R.id.appRecyclerView);
        // The refresh shows the folders that were just seeded as rows.
        list.refresh();
        ServerRule.rowShowing(list, R.id.tvTitle, "旧资料").findViewById(R.id.llSelect).performClick();
        // With a folder selected, llMove fills the fragment_container_dialog_move panel. Its
        // contents load asynchronously, so the test waits for them.
        activity.findViewById(R.id.llMove).performClick();

        ViewGroup panel = activity.findViewById(R.id.fragment_container_dialog_move);
        ServerRule.waitFor(() -> panel.getChildCount() > 0);
        RecyclerView folders = panel.findViewById(R.id.appRecyclerView);
        // Tapping a folder's itemGroup picks it as the target, and the assertion after it requires
        // the panel to stay open with a height.
        ServerRule.rowShowing(folders, R.id.tvTitle, "会诊资料").findViewById(R.id.itemGroup).performClick();
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        panel.findViewById(R.id.tvConfirm).performClick();
        // The panel hides once the move has been confirmed.
        ServerRule.waitFor(() -> !panel.isShown());

        // moved starts at -1, which differs from target's start of 0, so if 旧资料 is missing from
        // the store the assertion fails.
        long target = 0;
        long moved = -1;
        // savedOf(uid, "cloud") returns the user's cloud entries as JSON, where a folder's
        // resource_id is what a child's parent_id holds.
        for (JsonObject f : StubServer.store().savedOf(uid, "cloud")) {
            if ("会诊资料".equals(f.get("file_name").getAsString())) target = f.get("resource_id").getAsLong();
            if ("旧资料".equals(f.get("file_name").getAsString())) moved = f.get("parent_id").getAsLong();
        }
        // The move succeeded when 旧资料's parent_id equals 会诊资料's resource_id.
        assertEquals(target, moved);
    }

    /** #22.13: a PDF picked in a folder brings up the action bar, each action its icon over its word. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pickedPdfShowsEachActionWithItsIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user is marked VIP for "guide" before guideline 1001 is saved into folder 0.
        StubServer.store().setVip(ServerRule.signIn().userid, "guide", true);
        Intent intent = new Intent(app, CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件");
        CloudV2SubFolderActivity activity = Robolectric.buildActivity(CloudV2SubFolderActivity.class, intent).setup().get();
        Map<String, Object> save = new HashMap<>();
        save.put("guide_id", 1001);
        save.put("folder_id", 0);
        activity.mUserRepo.getCloudSave(save).blockingFirst();
        XRecyclerView list = activity.findViewById(R.id.appRecyclerView);
        list.refresh();
        ServerRule.rowShowing(list, R.id.tvTitle, "成人高血压").findViewById(R.id.llSelect).performClick();
        // Selecting a row changes the action bar; idling the main looper lets it lay out, giving
        // the icons real sizes within the configured 360x640 dp screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Each pair is an icon id and its label id; the move action pairs img_email with tvMove.
        int[][] actions = {{R.id.img_email, R.id.tvMove}, {R.id.ivDelete, R.id.tvDelete}, {R.id.ivShare, R.id.tvShare},
                {R.id.ivOtherOpen, R.id.tvOtherOpen}, {R.id.ivRename, R.id.tvRename}};
        for (int[] action : actions) {
            ImageView icon = activity.findViewById(action[0]);
            TextView word = activity.findViewById(action[1]);
            // An icon passes only if it is shown, has a drawable and has a non-zero width and
            // height; a label passes only if it is shown and not empty.
            assertTrue(icon.isShown() && icon.getDrawable() != null && icon.getWidth() > 0 && icon.getHeight() > 0);
            assertTrue(word.isShown() && word.length() > 0);
        }
    }

    /** #22.13: the folder's header shows its back arrow, which leaves the folder. */
    @Test
    public void headerBackArrowLeavesTheFolder() throws Exception {
        ServerRule.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件");
        CloudV2SubFolderActivity activity = Robolectric.buildActivity(CloudV2SubFolderActivity.class, intent).setup().get();

        // The header is a Toolbar, and the last ImageButton among its children is taken as the
        // back arrow.
        Toolbar header = activity.findViewById(R.id.includedLayoutTitle);
        View back = null;
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof ImageButton) back = header.getChildAt(i);
        }
        assertTrue(back.isShown() && back.getWidth() > 0);
        // A tap on the back arrow must finish the activity.
        ServerRule.tap(back);
        assertTrue(activity.isFinishing());
    }

    /** #44.83: deleting one PDF of a folder that has notes warns, before the user confirms, that its notes go too. */
    @Test
    public void deletingAPdfWithNotesWarnsOfTheNotes() throws Exception {
        String uid = ServerRule.signIn().userid;
        // The user is marked VIP for "guide" before guideline 1001 is saved into folder 0 and
        // given a note.
        StubServer.store().setVip(uid, "guide", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件");
        CloudV2SubFolderActivity activity = Robolectric.buildActivity(CloudV2SubFolderActivity.class, intent).setup().get();
        Map<String, Object> save = new HashMap<>();
        save.put("guide_id", 1001);
        save.put("folder_id", 0);
        Map<String, Object> note = new HashMap<>();
        // The save answer's data.file_id is the id the note is attached to.
        note.put("file_id", new org.json.JSONObject(activity.mUserRepo.getCloudSave(save).blockingFirst()).getJSONObject("data").getString("file_id"));
        note.put("content", "随访要点");
        activity.mUserRepo.addPickNotes(note).blockingFirst();
        XRecyclerView list = activity.findViewById(R.id.appRecyclerView);
        // The refresh shows the seeded guideline as the row "成人高血压".
        list.refresh();
        ServerRule.rowShowing(list, R.id.tvTitle, "成人高血压").findViewById(R.id.llSelect).performClick();
        // Unlike the file tab, this screen's llDelete sits on the activity itself rather than in a
        // popup.
        activity.findViewById(R.id.llDelete).performClick();
        // The warning dialog may come after a server call, so the test waits for it and then looks
        // for "笔记" in its text.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("笔记"));
    }
}
