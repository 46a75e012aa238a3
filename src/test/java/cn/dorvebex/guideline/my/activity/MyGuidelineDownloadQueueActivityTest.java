/*
 * Seeds the user's offline-guideline database with GuidelineOffline rows, opens
 * MyGuidelineDownloadQueueActivity and counts the entries in its list adapter. One test mixes
 * download_flag values 1 and 2 and expects one row. The other gives two rows different branch_id
 * values, passes "branch_id" as a string extra, and expects only the matching row.
 */
package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

/** #56: the download queue, opened as the library's "more" page opens it, holds only unfinished downloads. */
@RunWith(RobolectricTestRunner.class)
public class MyGuidelineDownloadQueueActivityTest {

    /**
     * Builds a row with type 1 and userid "0", deriving the url and file name from the title;
     * title "x" gives file_name "x.pdf". download_flag is the only field the caller chooses.
     */
    private static GuidelineOffline download(String title, int downloadFlag) {
        GuidelineOffline item = new GuidelineOffline();
        item.type = 1;
        item.download_flag = downloadFlag;
        item.userid = "0";
        item.title = title;
        item.url = "https://api.guideapp.example/f/" + title + ".pdf";
        item.file_name = title + ".pdf";
        return item;
    }

    @Test
    public void queueHoldsOnlyUnfinishedDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOfflineDb db = DbManager.getUserGuidelineDatabase(app);
        // A flag-1 row and a flag-2 row are saved side by side; a count of 2 below would mean the
        // flag no longer filters the queue.
        db.saveOffline(download("下载中的指南", 1));
        db.saveOffline(download("已下载的指南", 2));

        MyGuidelineDownloadQueueActivity activity = Robolectric.buildActivity(MyGuidelineDownloadQueueActivity.class,
                new Intent(app, MyGuidelineDownloadQueueActivity.class)).setup().get();

        ListView list = activity.findViewById(R.id.lv_data_list);
        // The adapter is counted rather than the ListView, so header and footer views stay out of
        // the number.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void queueOpenedForABranchListsOnlyThatBranch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOfflineDb db = DbManager.getUserGuidelineDatabase(app);
        GuidelineOffline cardiology = download("心内科的指南", 1);
        // branch_id is set before saveOffline, which stores the row as it is at that moment.
        cardiology.branch_id = 1;
        db.saveOffline(cardiology);
        GuidelineOffline neurology = download("神经内科的指南", 1);
        neurology.branch_id = 2;
        db.saveOffline(neurology);

        // The extra is the string "1" while the rows hold numeric branch ids; the expected count
        // of 1 holds only if the activity matches the two.
        MyGuidelineDownloadQueueActivity activity = Robolectric.buildActivity(MyGuidelineDownloadQueueActivity.class,
                new Intent(app, MyGuidelineDownloadQueueActivity.class).putExtra("branch_id", "1")).setup().get();

        ListView list = activity.findViewById(R.id.lv_data_list);
        assertEquals(1, list.getAdapter().getCount());
    }
}
