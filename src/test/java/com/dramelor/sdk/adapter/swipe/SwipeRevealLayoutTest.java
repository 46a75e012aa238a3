package com.dramelor.sdk.adapter.swipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.dramelor.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A saved-content row of the SDK's 我的 list. No screen here shows such rows (the SDK's screens stop at its app
 * licence check), so the row is laid out on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRevealLayoutTest {

    @Test
    public void aRowClosedWithoutAnimationWhileStillOpeningEndsClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRevealLayout row = (SwipeRevealLayout) LayoutInflater.from(activity).inflate(R.layout.zh_item_swipebook, null);
        layOut(row);
        row.open(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row.computeScroll(); // a frame of the opening slide

        row.close(false);
        layOut(row);
        assertEquals(0, row.findViewById(R.id.front_layout).getLeft());
    }

    private static void layOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
    }
}
