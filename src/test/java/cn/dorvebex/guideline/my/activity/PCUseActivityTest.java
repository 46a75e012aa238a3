package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;

/** #65: the "use on PC" screen copies the portal link the user taps. */
@RunWith(RobolectricTestRunner.class)
public class PCUseActivityTest {

    @Test
    public void tappingTheCloudRowCopiesTheCloudLink() {
        Context app = RuntimeEnvironment.getApplication();
        PCUseActivity activity = Robolectric.buildActivity(PCUseActivity.class, new Intent(app, PCUseActivity.class))
                .setup().get();

        activity.findViewById(R.id.rlCloud).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://portal.example/cloud", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
