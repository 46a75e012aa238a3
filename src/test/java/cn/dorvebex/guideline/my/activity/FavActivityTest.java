/*
 * Signs in, collects one guideline through the API, then opens FavActivity and waits until its
 * list holds a row beyond its headers and footers. It then lays the list out and looks for a view
 * showing today's date in yyyy-MM-dd form.
 */
package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import model2.Resource;

/** #57: a guideline the user collected shows on the first tab of the favourites, opened from the My tab, with the day it was collected. */
@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void collectedGuidelineIsListed() throws Exception {
        String token = ServerRule.signIn().token;
        Resource guide = new Resource();
        guide.mainType = 8;
        guide.subType = 1;
        guide.resourceId = 1;
        guide.title = "收藏的指南";
        DorvebexApi.addCollect(token, guide);

        FavActivity activity = Robolectric.buildActivity(FavActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.plv_data_list);
        // getCount includes header and footer views, so both the wait and the assertion subtract
        // them; with one favourite the difference is exactly 1.
        ServerRule.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // its row names the day it was collected
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // The expected text is today's date in the default time zone, so the row must format the
        // collection day in the same yyyy-MM-dd pattern.
        assertNotNull(ServerRule.viewWithText(list, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }
}
