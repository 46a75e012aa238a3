package cn.dorvebex.mr.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gift.model.GiftCategoryGroup;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 96: the Maili mall lists the shop's gift categories, each group a category of the server's gifts. */
@RunWith(RobolectricTestRunner.class)
public class MailiMallActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void listsTheGiftCategories() throws Exception {
        // The intent the My page builds for "麦粒商城".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailiMallActivity.class);

        MailiMallActivity activity = Robolectric.buildActivity(MailiMallActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.gift_home_list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ServerRule.waitFor(() -> adapter.getGroupCount() > 0);

        assertEquals(2, adapter.getGroupCount());
        assertEquals("学习用品", ((GiftCategoryGroup) adapter.getGroup(0)).category.name);
    }
}
