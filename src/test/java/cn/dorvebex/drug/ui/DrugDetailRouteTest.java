/*
 * Builds the drug detail screen the way the router does and checks two paths from it. First, the
 * correction link passes the drug id on to the error report screen. Second, the grading screen's
 * level sheet comes back after the activity is recreated. Both tests run on Robolectric's main
 * thread, so posted work must be drained with the main looper before the dialog checks.
 */
package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.chenenyu.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dorvebex.guideline.android.R;

import static org.robolectric.Shadows.shadowOf;

/** #75 drug detail opened by the "drugs_detail" route and its grading screen, and #79 its error report for that drug. */
@RunWith(RobolectricTestRunner.class)
public class DrugDetailRouteTest {

    @Test
    public void routeOpensTheDetailAndItsErrorReport() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString(DrugDetailActivity.DETAIL_ID, "d42");
        // Router resolves the route name to an Intent and copies the extras into it. The two
        // checks below catch a route that is unregistered (a null intent) or one that is mapped to
        // the wrong class.
        Intent intent = Router.build("drugs_detail").with(extras).getIntent(app);
        assertNotNull(intent);
        assertEquals(DrugDetailActivity.class.getName(), intent.getComponent().getClassName());

        // setup() drives the activity through create, start, resume and visible, so its binding
        // exists before the click.
        DrugDetailActivity activity = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        activity.binding.correctionText.performClick();

        // The detail screen passes the same id on under the plain key drugId, not under DETAIL_ID,
        // and this check pins that key down.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(CorrectionV2Activity.class.getName(), report.getComponent().getClassName());
        assertEquals("d42", report.getStringExtra("drugId"));
    }

    /** The grading sheet of a turned grading screen shows again with the pregnancy explanation. */
    @Test
    public void gradingSheetShowsAgainWhenTurned() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DrugClassificationActivity> grading = Robolectric.buildActivity(DrugClassificationActivity.class,
                new Intent(app, DrugClassificationActivity.class).putExtra("type", "gestation")).setup();
        grading.get().findViewById(R.id.img_level).performClick();
        // The click shows the sheet through the fragment manager, which does not happen at once.
        // The first idle commits it before the recreate, and the second idle lets the restored
        // fragment build its dialog again.
        shadowOf(Looper.getMainLooper()).idle();
        grading.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) grading.get().getSupportFragmentManager().findFragmentByTag("dialog");
        TextView title = sheet.getDialog().findViewById(R.id.tv_level_detail_title);
        assertEquals(app.getString(R.string.gravidity_grading_title), title.getText().toString());
    }
}
