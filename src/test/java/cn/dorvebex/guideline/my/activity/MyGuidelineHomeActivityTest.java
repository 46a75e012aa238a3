/*
 * Exercises MyGuidelineHomeActivity against offline rows written straight into the user's
 * guideline database and files created under PdfStorage's directory. The tests cover which
 * downloads are listed, since a row needs its file on disk, and opening one in the PDF reader.
 * They also cover the empty state giving way to the list after a finish broadcast, paging of
 * clinical paths through a footer, and the favourites tab fed from the API. Most tests seed before
 * building the activity; the empty-state test seeds afterwards and relies on the broadcast to make
 * the screen read again.
 */
package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririzo.DorvebexComPDFActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.pdfdownload.PdfStorage;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.MyLocalGuidelineListFragment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import model2.Resource;

/** #55: the offline library, opened from the My tab, lists the downloaded PDFs whose files are still on disk. */
@RunWith(RobolectricTestRunner.class)
public class MyGuidelineHomeActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Makes a row with download_flag 2 and type 1 for user "0"; the caller picks the file name,
     * which must match a file created on disk for the row to be listed.
     */
    private static GuidelineOffline downloaded(String title, String fileName) {
        GuidelineOffline item = new GuidelineOffline();
        item.type = 1;
        item.download_flag = 2;
        item.userid = "0";
        item.title = title;
        item.url = "https://api.guideapp.example/f/" + fileName;
        item.file_name = fileName;
        return item;
    }

    @Test
    public void listsDownloadsWhoseFileIsOnDisk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOfflineDb db = DbManager.getUserGuidelineDatabase(app);
        db.saveOffline(downloaded("高血压防治指南", "hypertension.pdf"));
        // No file is created for this row, so it is the one the list must leave out.
        db.saveOffline(downloaded("已删除文件的指南", "removed.pdf"));
        File dir = new File(PdfStorage.getStorageDir());
        // mkdirs comes first because createNewFile throws an IOException when the directory is
        // absent.
        dir.mkdirs();
        new File(dir, "hypertension.pdf").createNewFile();

        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(app, MyGuidelineHomeActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The wait accepts any count above zero; the assertion then requires exactly 1, so a list
        // showing both rows fails.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** #22.2: tapping a downloaded guideline loads its attachment rows and opens the file in the reader. */
    @Test
    public void aDownloadedGuidelineOpensInTheReader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOffline item = downloaded("成人高血压基层诊疗指南（2023年）", "g1001.pdf");
        // guideline_id and sub_type are set so the tap can load the attachment rows for id 1001;
        // the file written is a one-page PDF.
        item.guideline_id = 1001L;
        item.sub_type = 1;
        DbManager.getUserGuidelineDatabase(app).saveOffline(item);
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        ServerRule.writePdf(new File(dir, "g1001.pdf"), 1, "g1001");

        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(app, MyGuidelineHomeActivity.class)).setup().get();
        // The row is picked by its textTitle showing the title's opening words; clicking it must
        // start the reader with the row's file_name as the extra.
        ServerRule.rowShowing(activity.findViewById(R.id.recyclerView), R.id.textTitle, "成人高血压").performClick();
        assertEquals("g1001.pdf", ServerRule.started(activity, DorvebexComPDFActivity.class).getStringExtra("file_name"));
    }

    /** #34: with nothing downloaded the empty state shows; a finished download brings the list back in its place. */
    @Test
    public void aFinishedDownloadReplacesTheEmptyState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(app, MyGuidelineHomeActivity.class)).setup().get();
        View empty = activity.findViewById(R.id.empty);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The empty view must show first; only then is a row saved, so the list can only come from
        // a reload and not from the first load.
        ServerRule.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        DbManager.getUserGuidelineDatabase(app).saveOffline(downloaded("高血压防治指南", "hypertension.pdf"));
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        new File(dir, "hypertension.pdf").createNewFile();
        // Nothing else tells the open screen about the new row, so this broadcast carrying
        // "finish" 1 must trigger the reload the wait below expects.
        app.sendBroadcast(new Intent("cn.dorvebex.download.adapter.to.detail.BROADCAST").putExtra("finish", 1));
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** #34: the downloaded clinical paths come 50 a page; each tap on the footer adds the next page below the shown ones. */
    @Test
    public void theFooterAddsTheNextPageOfClinicalPaths() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOfflineDb db = DbManager.getUserGuidelineDatabase(app);
        // All 101 paths share branch 1 and one time, so they fall into group 0; at 50 a page the
        // group holds 50, then 100, then 101 with the footer removed.
        for (int i = 0; i < 101; i++) {
            GuidelineOffline path = downloaded("临床路径" + i, "path" + i + ".pdf");
            path.type = 2;
            path.branch_id = 1;
            path.time = "2024-05-01 10:00:00";
            db.saveOffline(path);
        }
        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(app, MyGuidelineHomeActivity.class)).setup().get();
        // The tap switches to the clinical-path tab, whose fragment is then found by the tag
        // "clinicalway_local".
        ServerRule.tap(activity.findViewById(R.id.tv_clinicalway_local));
        View page = ((MyLocalGuidelineListFragment) activity.getSupportFragmentManager().findFragmentByTag("clinicalway_local")).getView();
        ExpandableListView list = page.findViewById(R.id.elv_data_list);
        // The footer view is taken once from the last adapter position and clicked twice; each
        // assertion reads the child count of group 0.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(50, list.getExpandableListAdapter().getChildrenCount(0));

        footer.performClick();
        assertEquals(100, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getFooterViewsCount());
        footer.performClick();
        assertEquals(101, list.getExpandableListAdapter().getChildrenCount(0));
        // After the third page the footer is gone, since no rows remain to load.
        assertEquals(0, list.getFooterViewsCount());
    }

    /** #55: the favourites tab lists the guidelines the user collected. */
    @Test
    public void theFavouritesTabListsTheCollectedGuidelines() throws Exception {
        String token = ServerRule.signIn().token;
        Resource guide = new Resource();
        guide.mainType = 8;
        guide.subType = 1;
        guide.resourceId = 1;
        guide.title = "收藏的指南";
        DorvebexApi.addCollect(token, guide);
        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGuidelineHomeActivity.class)).setup().get();
        // The tap opens the favourites tab; the list found here is the one its collected guideline
        // must appear in.
        ServerRule.tap(activity.findViewById(R.id.tv_guideline_mark));
        ListView list = activity.findViewById(R.id.plv_data_list);
        ServerRule.waitFor(() -> list != null && list.getCount() > list.getHeaderViewsCount());
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
