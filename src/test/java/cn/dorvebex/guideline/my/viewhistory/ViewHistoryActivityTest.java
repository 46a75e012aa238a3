/*
 * Checks that one read record, added through the history fragment's repository, is listed in a
 * freshly opened history screen. The first screen is built only to reach that fragment's
 * repository. The second screen is built after the add, so its load includes the record.
 */
package cn.dorvebex.guideline.my.viewhistory;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.android.R;

/** #58: a guideline the user read is listed in the reading history the My tab opens. */
@RunWith(RobolectricTestRunner.class)
public class ViewHistoryActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Each call builds a new screen and takes it through setup, which means create, start and
     * resume.
     */
    private static ViewHistoryActivity open(Application app) {
        return Robolectric.buildActivity(ViewHistoryActivity.class, new Intent(app, ViewHistoryActivity.class)).setup().get();
    }

    @Test
    public void readGuidelineIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = ServerRule.signIn();
        // The first fragment in the manager is taken to be the ViewHistoryFragment; if it is not,
        // the cast throws.
        ViewHistoryFragment first = (ViewHistoryFragment) open(app).getSupportFragmentManager().getFragments().get(0);
        // blockingFirst waits for the add's first result, so the record is stored before the
        // second screen loads.
        first.mGuidelineRepo.addViewHistory("2026-12-15 09:00:00", user.userid, "高血压防治指南", "guideline",
                "detail", "1", 0, 0, 0.0, "", "", "", "").blockingFirst();

        ViewHistoryActivity activity = open(app);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The count must be exactly one, so the record shows as a single row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
