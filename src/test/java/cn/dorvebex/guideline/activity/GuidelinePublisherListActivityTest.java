package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 41: the publishers load from the server, and a publisher opens its guideline list. */
@RunWith(RobolectricTestRunner.class)
public class GuidelinePublisherListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The list loads on a background thread; wait for the row that shows the publisher's name. */
    private static View rowNamed(RecyclerView list, String name) {
        View[] row = new View[1];
        ServerRule.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
                if (title != null && title.getText().toString().contains(name)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void publisherOpensItsGuidelineList() throws Exception {
        GuidelinePublisherListActivity activity = Robolectric.buildActivity(GuidelinePublisherListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelinePublisherListActivity.class)).setup().get();
        View row = rowNamed(activity.findViewById(R.id.plv_data_list), "心血管病学专业委员会");
        assertNotNull(row);

        row.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("publisher_id"));
    }
}
