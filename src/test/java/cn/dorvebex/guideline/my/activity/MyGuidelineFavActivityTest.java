/*
 * Seeds favourites through the API and drives the guideline tab of MyGuidelineFavActivity, a
 * MarkListFragment inside a ViewPager, which both tests take as fragment 0 of the fragment
 * manager. The first test loads 20 favourites, moves the pager two pages away and back so the
 * tab's view is rebuilt, then clicks the footer row and expects no activity to start. The second
 * loads 21 favourites and deletes the first row through its long-press dialog. It then pulls up at
 * the end of the list to load the next page and expects 20 rows with the footer gone.
 */
package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.MarkListFragment;
import model2.Resource;

/** #34: the favourites' guideline tab, its view rebuilt after a full page was loaded. */
@RunWith(RobolectricTestRunner.class)
public class MyGuidelineFavActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theLoadMoreRowOfARebuiltTabOpensNothing() throws Exception {
        String token = ServerRule.signIn().token;
        // With 20 favourites, a getCount above 20 means at least one header or footer row has been
        // added besides the rows.
        for (int i = 1; i <= 20; i++) {
            Resource guide = new Resource();
            guide.mainType = 8;
            guide.subType = 1;
            guide.resourceId = i;
            guide.title = "收藏的指南" + i;
            DorvebexApi.addCollect(token, guide);
        }
        MyGuidelineFavActivity activity = Robolectric.buildActivity(MyGuidelineFavActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGuidelineFavActivity.class)).setup().get();
        MarkListFragment tab = (MarkListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ServerRule.waitFor(() -> ((ListView) tab.getView().findViewById(R.id.plv_data_list)).getCount() > 20);

        // two tabs on, the first tab's view goes; back on it, the view is built again
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Each page change is followed by idling the main looper, so the pager's fragment work
        // finishes before the next step.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = tab.getView().findViewById(R.id.plv_data_list);
        // The rebuilt view must carry exactly one footer again; a second one would break the
        // footer position computed next.
        assertEquals(1, list.getFooterViewsCount());
        int footer = list.getCount() - 1;
        // The footer is the last adapter position; its view comes from the adapter and is passed
        // to performItemClick, so the item-click listener receives that position.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
        // A null here means clicking the footer started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** #57: a favourite deleted from the first page leaves no later one out when the next page loads. */
    @Test
    public void theNextPageAfterADeleteKeepsEveryFavourite() throws Exception {
        String token = ServerRule.signIn().token;
        // 21 favourites minus the one deleted leaves 20, the count expected at the end; a next
        // page that skipped past the deleted row would leave one out and end at 19.
        for (int i = 1; i <= 21; i++) {
            Resource guide = new Resource();
            guide.mainType = 8;
            guide.subType = 1;
            guide.resourceId = i;
            guide.title = "收藏的指南" + i;
            DorvebexApi.addCollect(token, guide);
        }
        MyGuidelineFavActivity activity = Robolectric.buildActivity(MyGuidelineFavActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGuidelineFavActivity.class)).setup().get();
        MarkListFragment tab = (MarkListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = tab.getView().findViewById(R.id.plv_data_list);
        // A footer being present marks the first page as loaded with more to come.
        ServerRule.waitFor(() -> list.getFooterViewsCount() == 1);

        // the first row's long press, then 删除
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Dialog item 0 is the delete choice; the toast awaited next marks the delete as answered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);

        // at the list's end, a push up loads the next page
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        long now = SystemClock.uptimeMillis();
        // Down at y 800, then move and up at y 700, all at x 100 and one timestamp: a 100 px
        // upward drag.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // The footer goes once the next page arrives with nothing left; header rows are subtracted
        // before comparing with 20.
        ServerRule.waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(20, list.getCount() - list.getHeaderViewsCount());
    }
}
