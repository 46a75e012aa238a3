package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment;

/** Jobs 42 and 49: the rankings and the case/research department pickers show departments up to no. 28. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineRankingListActivityTest {

    private static void assertDepartmentPicker(Fragment picker) {
        assertTrue(picker instanceof GuidelineSpecificBranchFragment);
        assertEquals(28, picker.getArguments().getInt("limitId"));
    }

    @Test
    public void rankingsOpenOnTheDepartmentPicker() {
        GuidelineRankingListActivity activity = Robolectric.buildActivity(GuidelineRankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineRankingListActivity.class)).setup().get();
        assertEquals("指南热榜", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        assertDepartmentPicker(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void casesAndResearchTitleTheirPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentListActivity.class)
                .putExtra("cat", "classical");
        DepartmentListActivity cases = Robolectric.buildActivity(DepartmentListActivity.class, intent).setup().get();
        assertEquals("病例分享", ((TextView) cases.findViewById(R.id.app_header_title)).getText().toString());
        assertDepartmentPicker(cases.getSupportFragmentManager().findFragmentById(R.id.container));

        DepartmentListActivity research = Robolectric.buildActivity(DepartmentListActivity.class,
                intent.putExtra("cat", "research")).setup().get();
        assertEquals("医学进展", ((TextView) research.findViewById(R.id.app_header_title)).getText().toString());
    }
}
