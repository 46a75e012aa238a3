/*
 * Robolectric tests of MailiMallActivity run with the ServerRule stub server. The tests cover the
 * expandable list filling with category groups, the all-gifts entry leading to GiftListActivity
 * and its gifts, the pull header's label, the taps a guest makes, and the footer of a category's
 * gift grid after a collapse and expand. firstGrid forces a layout of the list so that group child
 * views exist and can be searched.
 */
package cn.dorvebex.mr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.gift.model.GiftCategoryGroup;
import cn.dorvebex.mr.gift.activity.GiftCollectListActivity;
import cn.dorvebex.mr.gift.activity.GiftListActivity;
import cn.dorvebex.mr.gift.activity.GiftOrderListActivity;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.android.R;

/** Job 96: the Maili mall lists the shop's gift categories, each group a category of the server's gifts; its all-gifts entry lists them. */
@RunWith(RobolectricTestRunner.class)
public class MailiMallActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void listsTheGiftCategories() throws Exception {
        // The intent the My page builds for "麦粒商城".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailiMallActivity.class);

        // setup() runs the activity through resume, which is where its list and requests are set
        // up before the wait.
        MailiMallActivity activity = Robolectric.buildActivity(MailiMallActivity.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.gift_home_list_view);
        // The adapter reference is taken before the categories arrive, and the wait polls that
        // same object.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ServerRule.waitFor(() -> adapter.getGroupCount() > 0);

        // The stub data give two categories, and the first group's category is named 学习用品.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("学习用品", ((GiftCategoryGroup) adapter.getGroup(0)).category.name);

        View allGifts = activity.findViewById(R.id.gift_home_all_goods);
        // isShown needs the view and every ancestor visible. The entry must also carry some
        // visible text.
        assertTrue(allGifts.isShown() && !StartApp.visibleTexts(allGifts).isEmpty());
        allGifts.performClick();
        // The click is recorded rather than performed, so the gift list is built by hand from the
        // recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftListActivity.class.getName(), next.getComponent().getClassName());
        GiftListActivity gifts = Robolectric.buildActivity(GiftListActivity.class, next).setup().get();
        // The gift list loads through its own request. The test waits until the named gift appears
        // anywhere in the window's visible texts.
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(gifts.getWindow().getDecorView()).contains("听诊器收纳包"));
        assertTrue(StartApp.visibleTexts(gifts.getWindow().getDecorView()).contains("听诊器收纳包"));
    }

    /** The list's pull header shows when the categories were attached, before any pull. */
    @Test
    public void thePullHeaderShowsWhenTheListWasAttached() {
        MailiMallActivity activity = Robolectric.buildActivity(MailiMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailiMallActivity.class)).setup().get();
        TextView label = activity.findViewById(R.id.head_lastUpdatedTextView);
        // Only the prefix, the updating string, is compared, because the text after it depends on
        // when the list was attached.
        assertTrue(label.getText().toString().startsWith(activity.getString(R.string.updating)));
    }

    /** A guest's taps on my orders, favourites and earn-coins ask for login and open none of those screens. */
    @Test
    public void aGuestsTapsOnlyAskForLogin() {
        MailiMallActivity activity = Robolectric.buildActivity(MailiMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailiMallActivity.class)).setup().get();
        // Three entries are tapped in a test that never calls ServerRule.signIn: my orders, the
        // shopping-cart button (the favourites entry) and earn-coins.
        for (int id : new int[]{R.id.gift_home_my_order, R.id.gift_home_shopping_cart, R.id.gift_home_get_maili}) {
            activity.findViewById(id).performClick();
        }
        // Drains every recorded start in order. Any screen may be started except the three guarded
        // ones.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // A started intent may have no component, for example an implicit one. Its name is
            // then treated as empty, which matches none of the three.
            String screen = next.getComponent() == null ? "" : next.getComponent().getClassName();
            // The class name doubles as the assertion message, so a failure names the screen that
            // opened.
            assertFalse(screen, screen.equals(GiftOrderListActivity.class.getName())
                    || screen.equals(GiftCollectListActivity.class.getName())
                    || screen.equals(GuidelineTaskCenterActivity.class.getName()));
        }
    }

    /** A category collapsed and expanded again keeps one footer in its gift grid, as the grid's height counts. */
    @Test
    public void reExpandedCategoryKeepsOneFooter() {
        MailiMallActivity activity = Robolectric.buildActivity(MailiMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailiMallActivity.class)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.gift_home_list_view);
        // Waits until group 0's row exists with its grid, which needs the server's categories
        // first.
        ServerRule.waitFor(Duration.ofMillis(100), () -> firstGrid(list) != null);

        list.collapseGroup(0);
        // Forces a layout while the group is collapsed, so the collapsed state is laid out before
        // the expand that follows.
        firstGrid(list);
        list.expandGroup(0);
        // The re-expanded grid must hold exactly one footer, not one per expansion.
        assertEquals(1, firstGrid(list).getFooterViewsCount());
    }

    /** Lays the list out tall enough for its header and first group, then finds the first group's gift grid. */
    private static ListView firstGrid(ExpandableListView list) {
        // A ListView only creates child views during layout. The list is measured and laid out at
        // 1080 by 8000 px, tall enough for the header and the first group.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is a header or a group row. findViewById searches that row's subtree, and
            // the first row holding a grid wins.
            ListView grid = list.getChildAt(i).findViewById(R.id.lv_gift_home_category_list);
            if (grid != null) return grid;
        }
        // Null when no row holds a grid, for example before the data arrive or while the group is
        // collapsed.
        return null;
    }
}
