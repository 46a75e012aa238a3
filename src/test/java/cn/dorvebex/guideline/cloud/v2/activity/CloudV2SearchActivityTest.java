/*
 * Creates a folder on the stub server through a sub-folder activity's repository, then types part
 * of the folder's name into CloudV2SearchActivity and checks that the results list holds exactly
 * one entry.
 */
package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #70: a search from the cloud screens finds a folder of the drive by part of its name. */
@RunWith(RobolectricTestRunner.class)
public class CloudV2SearchActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void searchFindsAFolderByPartOfItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();
        // This activity is built only for its mUserRepo, opened on folder_id 0 titled "我的文件" as
        // the other cloud tests open it.
        CloudV2SubFolderActivity folder = Robolectric.buildActivity(CloudV2SubFolderActivity.class,
                new Intent(app, CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件")).setup().get();
        Map<String, Object> mkdir = new HashMap<>();
        mkdir.put("folder_id", 0);
        mkdir.put("name", "肿瘤科资料");
        // blockingFirst waits for the server's answer, so the folder exists before the search
        // runs.
        folder.mUserRepo.createCloudDir(mkdir).blockingFirst();

        CloudV2SearchActivity activity = Robolectric.buildActivity(CloudV2SearchActivity.class,
                new Intent(app, CloudV2SearchActivity.class)).setup().get();
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("肿瘤");
        // The search runs as the keyboard's search key would run it, on IME_ACTION_SEARCH rather
        // than on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Results arrive asynchronously, and the list view is checked for null before its adapter
        // count is read.
        ServerRule.waitFor(() -> {
            RecyclerView shown = activity.findViewById(R.id.appRecyclerView);
            return shown != null && shown.getAdapter().getItemCount() > 0;
        });
        RecyclerView all = activity.findViewById(R.id.appRecyclerView);
        // The query "肿瘤" is part of "肿瘤科资料", and the test expects that folder as the single hit.
        assertEquals(1, all.getAdapter().getItemCount());
    }
}
