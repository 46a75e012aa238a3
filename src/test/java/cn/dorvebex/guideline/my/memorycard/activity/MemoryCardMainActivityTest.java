package cn.dorvebex.guideline.my.memorycard.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #51: the memory-card screen, opened from the My tab, finds the guidelines that have cards. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCardMainActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void findTabListsGuidelinesWithCards() throws Exception {
        MemoryCardMainActivity activity = Robolectric.buildActivity(MemoryCardMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemoryCardMainActivity.class)).setup().get();

        activity.findViewById(R.id.llMemoryCardFind).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("TAG_CARD_FIND")
                .getView().findViewById(R.id.appRecyclerView);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
