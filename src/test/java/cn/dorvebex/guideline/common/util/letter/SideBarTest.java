package cn.dorvebex.guideline.common.util.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The A-Z index of the disease list: a touch picks the letter under the finger, only letters that are shown count. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    @Test
    public void touchSelectsTheLetterUnderTheFingerAndReleaseHidesThePopup() {
        SideBar bar = new SideBar(context, null);
        List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(letters::add);
        TextView popup = new TextView(context);
        bar.setTextView(popup);
        // Before the first draw nothing is laid out, so a touch picks nothing.
        assertTrue(bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));
        assertTrue(letters.isEmpty());

        bar.setIndexText(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J"));
        bar.layout(0, 0, 30, 540);
        bar.draw(new Canvas(Bitmap.createBitmap(30, 540, Bitmap.Config.ARGB_8888)));
        // 540 px holds 27 slots of 20 px; ten letters take 200 px starting 170 px down.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 215));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 220));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
        assertEquals(Arrays.asList("C"), letters);
        assertEquals("C", popup.getText().toString());

        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 215));
        assertEquals(View.GONE, popup.getVisibility());
    }
}
