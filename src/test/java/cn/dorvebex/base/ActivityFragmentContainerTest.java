/*
 * Checks that start() builds an intent which, once its activity is created, places a
 * GuidelineListByDiseaseFragment in the container. The caller's bundle becomes the fragment's
 * arguments, and the title passed to start() shows in the header.
 */
package cn.dorvebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.activity.GuidelineListByDiseaseFragment;
import cn.dorvebex.guideline.android.R;

/** Job 39: a disease chosen in the department tree opens its guideline list in the fragment container. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentContainerTest {

    @Test
    public void diseaseOpensItsListUnderItsName() {
        // A plain created Activity acts as the caller, so its shadow can capture the intent that
        // start() launches.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("disease", "高血压");
        bundle.putString("disease_id", "11");
        ActivityFragmentContainer.start(caller, "高血压", 0, bundle);
        Intent started = shadowOf(caller).getNextStartedActivity();

        ActivityFragmentContainer activity = Robolectric.buildActivity(ActivityFragmentContainer.class, started).setup().get();
        // The fragment is looked up under tag "0", the same 0 that was passed to start().
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(list instanceof GuidelineListByDiseaseFragment);
        // The disease id from the caller's bundle reaches the fragment's arguments.
        assertEquals("11", list.getArguments().getString("disease_id"));
        assertEquals("高血压", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
    }
}
