package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudHomeFragment;
import cn.dorvebex.guideline.my.activity.NoteActivity;

/** #66: the cloud drive opens on the tab its callers ask for (the upload result opens the file tab); #22.13 its tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class CloudV2MainActivityTest {

    private CloudV2MainActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudV2MainActivity.class)
                .putExtra("cloudSelectIndex", tab);
        return Robolectric.buildActivity(CloudV2MainActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheHomeTab() {
        CloudV2MainActivity activity = open(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_HOME") instanceof CloudHomeFragment);

        // #22.13: the file tab opens from its tab
        ((View) ServerRule.viewWithText(activity.getWindow().getDecorView(), "我的文件").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_FILE") instanceof CloudFileFragment);
    }

    @Test
    public void opensOnTheFileTabWhenAsked() {
        CloudV2MainActivity activity = open(2);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_FILE") instanceof CloudFileFragment);
    }

    @Test
    public void noteTabStartsTheNoteScreenOnce() {
        CloudV2MainActivity activity = open(3);
        assertEquals(NoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
