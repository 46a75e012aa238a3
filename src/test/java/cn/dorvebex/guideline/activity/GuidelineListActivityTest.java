/*
 * Checks how GuidelineListActivity turns its intent extras into a GuidelineListFragment, and how
 * that fragment's list behaves against the stub server. listArgs is the shared path for the
 * precedence tests. It builds the activity from a bundle of extras, asserts the hosted fragment's
 * class, and returns the fragment's arguments, whose display_type and id record which extra won.
 * The other tests wait for the server-backed rows, then exercise a row click with a result coming
 * back, and a row's download button. The list sits behind a HeaderViewListAdapter, so row counts
 * come from the wrapped adapter and positions are offset by the header count.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.analytics.PrefKeys;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.download.PdfDownLoadService;
import cn.dorvebex.guideline.fragment.GuidelineListFragment;

/** Job 40: a department's guidelines load from the server; the list takes a disease before a publisher before a department. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void departmentListShowsItsGuidelines() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineListActivity.class)
                .putExtra("branch_id", 1).putExtra("branch_name", "心血管内科");
        GuidelineListActivity activity = Robolectric.buildActivity(GuidelineListActivity.class, intent).setup().get();
        ListView list = activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment).getView()
                .findViewById(R.id.plv_data_list);
        // Rows arrive asynchronously; the wrapped adapter's count leaves out header views, so it
        // turns positive only once guidelines have loaded.
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
    }

    /**
     * Builds a new activity on each call, so each call sees the bundle as it stands at that
     * moment; a fragment of another class fails the assertion before its arguments are returned.
     */
    private Bundle listArgs(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineListActivity.class).putExtras(extras);
        GuidelineListActivity activity = Robolectric.buildActivity(GuidelineListActivity.class, intent).setup().get();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        assertEquals(GuidelineListFragment.class, list.getClass());
        return list.getArguments();
    }

    @Test
    public void diseaseBeatsPublisherBeatsDepartment() {
        // One bundle is extended step by step: a department alone, then a publisher as well, then
        // a disease as well, so each later assertion shows the newer extra overriding those
        // already present.
        Bundle extras = new Bundle();
        extras.putInt("branch_id", 3);
        extras.putString("branch_name", "心内科");
        Bundle args = listArgs(extras);
        assertEquals(PrefKeys.DISPLAY_TYPE_BRANCH, args.getInt("display_type"));
        // The department's id comes back as a string, "3" from the int branch_id 3.
        assertEquals("3", args.getString("id"));

        extras.putString("publisher_id", "7");
        extras.putString("publisher_name", "中华医学会");
        args = listArgs(extras);
        assertEquals(PrefKeys.DISPLAY_TYPE_PUBLISHER, args.getInt("display_type"));
        assertEquals("7", args.getString("id"));

        extras.putString("disease", "高血压");
        extras.putString("disease_id", "11");
        args = listArgs(extras);
        assertEquals(PrefKeys.DISPLAY_TYPE_DISEASE, args.getInt("display_type"));
        assertEquals("11", args.getString("id"));
        // For a disease, the name argument carries the disease text as well as the id.
        assertEquals("高血压", args.getString("name"));
    }

    @Test
    public void publisherZeroFromTheDetailPageKeepsTheDepartmentList() {
        // With no branch extras at all, publisher_id "0" with an empty name still yields the
        // department display type rather than the publisher one.
        Bundle extras = new Bundle();
        extras.putString("publisher_id", "0");
        extras.putString("publisher_name", "");
        assertEquals(PrefKeys.DISPLAY_TYPE_BRANCH, listArgs(extras).getInt("display_type"));
    }

    /** Back from the detail of a department's last guideline (result 1), the list stays and shows it again. */
    @Test
    public void backFromTheLastRowsDetailKeepsTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineListActivity.class)
                .putExtra("branch_id", 1).putExtra("branch_name", "心血管内科");
        GuidelineListActivity activity = Robolectric.buildActivity(GuidelineListActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
        ListView list = fragment.getView().findViewById(R.id.plv_data_list);
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // last is the adapter position of the final data row; with one header and 5 rows, for
        // example, it is 1 + 5 - 1 = 5.
        int rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        int last = list.getHeaderViewsCount() + rows - 1;
        // The click passes a null view, and the id is read from the outer adapter at that same
        // position.
        list.performItemClick(null, last, list.getAdapter().getItemId(last));
        // Delivers request code 1 with result code 1 straight to the fragment, as the detail
        // screen's return would; the row count must not change afterwards.
        fragment.onActivityResult(1, 1, null);
        assertEquals(rows, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /** A signed-in user's tap on a row's download button starts the download of that row's guideline file. */
    @Test
    public void rowsDownloadButtonStartsItsDownload() throws Exception {
        ServerRule.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts of 1000 for the external storage directory, so StatFs queries on
        // the mounted volume return nonzero sizes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineListActivity.class)
                .putExtra("branch_id", 1).putExtra("branch_name", "心血管内科");
        GuidelineListActivity activity = Robolectric.buildActivity(GuidelineListActivity.class, intent).setup().get();
        ListView list = activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment).getView()
                .findViewById(R.id.plv_data_list);
        // Waits until at least one row view beyond the headers is laid out, because the button is
        // looked up on that child; the loop below drains services started while loading.
        ServerRule.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;

        // The first child after the headers is the first data row, and its download button is
        // clicked. Because earlier services were drained, the next recorded service is the one
        // this tap started.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_guideline_download).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A null intent maps to a null class name, so a missing start shows as an assertion
        // mismatch rather than a NullPointerException.
        assertEquals(PdfDownLoadService.class.getName(), download == null ? null : download.getComponent().getClassName());
    }
}
