package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #67: a folder made from the add menu of a cloud folder, opened as CloudV2SubFolderActivity.launch opens it, shows in its list. */
@RunWith(RobolectricTestRunner.class)
public class CloudV2SubFolderActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void newFolderIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();

        Intent intent = new Intent(app, CloudV2SubFolderActivity.class).putExtra("folder_id", 0).putExtra("folder_name", "我的文件");
        CloudV2SubFolderActivity activity = Robolectric.buildActivity(CloudV2SubFolderActivity.class, intent).setup().get();

        activity.findViewById(R.id.ivCloudFileAdd).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvPopFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("心内科指南");
        dialog.findViewById(R.id.tvRight).performClick();

        RecyclerView list = activity.findViewById(R.id.appRecyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
