/*
 * Exercises ProgressFragment's cases tab under Robolectric, together with the department manager
 * screen its manage button opens. Each test hosts the fragment in a bare FragmentActivity through
 * openCasesTab. Where a test needs the manager, openManage builds a UserBranchManageActivity from
 * the intent the host recorded. After edits in the manager, the tests pause and resume the host
 * before reading the tab titles from the ViewPager's adapter. One test writes department picks
 * straight into the LocalDataStore from DbManager before the fragment exists, so the tabs must
 * come from that stored state.
 */
package cn.dorvebex.guideline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.mobeta.android.dslv.DragSortListView;

import app.login.SearchResultUtils;
import cn.dorvebex.android.view.HorizontalScrollTabView;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.UserBranchManageActivity;

/** Job 84: the cases tab shows a news list per department; the departments (shipped with the app) added, removed and ordered there are kept and the tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {

    /**
     * As a ClassRule, one ServerRule instance wraps the whole class once, not each test
     * separately.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Robolectric's application context, used to open the department database directly and to sign
     * out.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The cases tab as MainActivity adds it. */
    private static ProgressFragment openCasesTab(ActivityController<FragmentActivity> host) {
        ProgressFragment cases = ProgressFragment.createInstance("classical", true);
        // commitNow attaches the fragment synchronously, so getView() is already non-null when
        // this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, cases).commitNow();
        // Idling the main looper runs whatever the fragment posted while starting, so the tabs
        // exist before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
        return cases;
    }

    private static List<String> tabs(ProgressFragment cases) {
        // Titles are read from the pager's adapter, not from the strip, so every page counts,
        // including pages not yet laid out.
        ViewPager pager = cases.getView().findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        // Each title goes through toString(), so a page whose adapter returns a null title would
        // throw here.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /** The manage-departments screen as the tab's manage button opens it. */
    private static UserBranchManageActivity openManage(ActivityController<FragmentActivity> host, ProgressFragment cases) {
        // The tap makes the host start the manager for a result; Robolectric records the intent
        // instead of launching it.
        cases.getView().findViewById(R.id.tv_branch_manage).performClick();
        Intent manage = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        // setup() takes the activity through create, start and resume to visible, so its two lists
        // are filled before the test reads them.
        return Robolectric.buildActivity(UserBranchManageActivity.class, manage).setup().get();
    }

    @Test
    public void aDepartmentMarkedMineFromAFreshInstallGetsItsTabAndCases() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProgressFragment cases = openCasesTab(host);
        UserBranchManageActivity screen = openManage(host, cases);
        List<String> shown = StartApp.visibleTexts(screen.getWindow().getDecorView());
        // On a fresh install nothing is marked as mine, so all six shipped departments must be
        // offered.
        assertTrue(shown.toString(), shown.containsAll(List.of("心血管内科", "内分泌科", "呼吸内科", "肿瘤科", "神经内科", "儿科")));

        ListView others = screen.findViewById(R.id.lv_data_list_other);
        // With nothing chosen, the row at position 4 of the unchosen list must be 神经内科, since that
        // is the single tab expected below.
        others.performItemClick(others.getChildAt(4), 4, 4);
        // The pause and resume give the fragment its chance to reread the chosen departments.
        host.pause().resume();

        assertEquals(List.of("神经内科"), tabs(cases));
        shown = ServerRule.waitForText(host.get(), "病例：醒后卒中的血管内治疗");
        // Only the chosen department's cases may appear: the stroke case shows, while the
        // paediatric pneumonia case must not.
        assertFalse(shown.toString(), shown.toString().contains("病例：儿童重症肺炎的抗感染方案调整"));
    }

    @Test
    public void managedDepartmentsAreKeptAndTheTabsFollow() throws Exception {
        // Marks departments 1 and 2 as the user's before the fragment exists; the expected tabs
        // show these are 心血管内科 and 神经内科.
        LocalDataStore departments = DbManager.getGuidelineDatabase(app);
        departments.updateBranchUser(1);
        departments.updateBranchUser(2);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProgressFragment cases = openCasesTab(host);
        assertEquals(List.of("心血管内科", "神经内科"), tabs(cases));

        UserBranchManageActivity screen = openManage(host, cases);
        DragSortListView mine = screen.findViewById(R.id.dslv_data_list_user);
        ListView others = screen.findViewById(R.id.lv_data_list_other);
        // Traced through the expected tabs: mine starts as [心血管内科, 神经内科] and gains 儿科 from the
        // others' position 3.
        others.performItemClick(others.getChildAt(3), 3, 3);
        // Row 0's iv_like button removes 心血管内科 from mine, leaving [神经内科, 儿科] before the move.
        mine.getChildAt(0).findViewById(R.id.iv_like).performClick();
        // the list reports a row dropped from the second place onto the first
        mine.moveItem(1, 0);

        // Moving row 1 to position 0 gives [儿科, 神经内科]; the host is cycled so the tabs pick up that
        // stored order.
        host.pause().resume();
        assertEquals(List.of("儿科", "神经内科"), tabs(cases));
    }

    @Test
    public void signingOutLeavesTheShippedDepartmentsToPick() {
        // Department 2 is marked before sign-out; after logout it must be offered again among the
        // others.
        DbManager.getGuidelineDatabase(app).updateBranchUser(2);
        SearchResultUtils.logout(app);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserBranchManageActivity screen = openManage(host, openCasesTab(host));
        ListView others = screen.findViewById(R.id.lv_data_list_other);
        // Six rows is the full shipped set, so nothing picked before the logout is still held back
        // as mine.
        assertEquals(6, others.getAdapter().getCount());
    }

    @Test
    public void aTabStripGivenNoTitlesShowsNoTabs() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The strip already holds the tabs the fragment gave it; the test reuses that live strip.
        HorizontalScrollTabView strip = openCasesTab(host).getView().findViewById(R.id.scroll_view);
        strip.setAllTitle(List.of());
        // The strip's first child holds one view per tab, so zero children means the earlier tabs
        // were removed, not kept.
        assertEquals(0, ((ViewGroup) strip.getChildAt(0)).getChildCount());
    }
}
