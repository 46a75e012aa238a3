package cn.dorvebex.guideline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.mobeta.android.dslv.DragSortListView;

import app.storage.DbManager;
import app.storage.LocalDataStore;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.UserBranchManageActivity;

/** Job 84: the cases tab shows a news list per department; the departments added, removed and ordered there are kept and the tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The cases tab as MainActivity adds it. */
    private static ProgressFragment openCasesTab(ActivityController<FragmentActivity> host) {
        ProgressFragment cases = ProgressFragment.createInstance("classical", true);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, cases).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return cases;
    }

    private static List<String> tabs(ProgressFragment cases) {
        ViewPager pager = cases.getView().findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /** The departments table as the installed app holds it: two of the guest's own, one other. */
    @Before
    public void keepDepartments() throws Exception {
        Field helper = LocalDataStore.class.getDeclaredField("helper");
        helper.setAccessible(true);
        SQLiteDatabase db = ((SQLiteOpenHelper) helper.get(DbManager.getGuidelineDatabase(app))).getWritableDatabase();
        db.execSQL("DELETE FROM user_branch");
        db.execSQL("INSERT INTO user_branch (branch_id, branch_name, order_id, userid) VALUES (1, '心血管内科', 1, '-1'), (5, '神经内科', 2, '-1'), (6, '儿科', 3, NULL)");
    }

    @Test
    public void aDepartmentsTabListsThatDepartmentsCases() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProgressFragment cases = openCasesTab(host);
        ViewPager pager = cases.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(tabs(cases).indexOf("神经内科"));

        List<String> shown = ServerRule.waitForText(host.get(), "病例：醒后卒中的血管内治疗");
        assertFalse(shown.toString(), shown.toString().contains("病例：儿童重症肺炎的抗感染方案调整"));
    }

    @Test
    public void managedDepartmentsAreKeptAndTheTabsFollow() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProgressFragment cases = openCasesTab(host);
        assertEquals(List.of("心血管内科", "神经内科"), tabs(cases));

        cases.getView().findViewById(R.id.tv_branch_manage).performClick();
        Intent manage = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        UserBranchManageActivity screen = Robolectric.buildActivity(UserBranchManageActivity.class, manage).setup().get();
        DragSortListView mine = screen.findViewById(R.id.dslv_data_list_user);
        ListView others = screen.findViewById(R.id.lv_data_list_other);
        others.performItemClick(others.getChildAt(0), 0, 0);
        mine.getChildAt(0).findViewById(R.id.iv_like).performClick();
        // the list reports a row dragged from the second place to the first
        Field dragged = DragSortListView.class.getDeclaredField("mDragListener");
        dragged.setAccessible(true);
        ((DragSortListView.DragListener) dragged.get(mine)).drag(1, 0);

        host.pause().resume();
        assertEquals(List.of("儿科", "神经内科"), tabs(cases));
    }
}
