package cn.dorvebex.guideline.my.memorycard.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #51: the memory-card screen, opened from the My tab, finds the guidelines that have cards. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCardMainActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void findTabListsGuidelinesWithCards() throws Exception {
        MemoryCardMainActivity activity = Robolectric.buildActivity(MemoryCardMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemoryCardMainActivity.class)).setup().get();

        ((View) ServerRule.viewWithText(activity.getWindow().getDecorView(), "发现").getParent()).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("TAG_CARD_FIND")
                .getView().findViewById(R.id.appRecyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
