package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.chenenyu.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** #75 drug detail opened by the "drugs_detail" route, and #79 its error report for that drug. */
@RunWith(RobolectricTestRunner.class)
public class DrugDetailRouteTest {

    @Test
    public void routeOpensTheDetailAndItsErrorReport() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString(DrugDetailActivity.DETAIL_ID, "d42");
        Intent intent = Router.build("drugs_detail").with(extras).getIntent(app);
        assertNotNull(intent);
        assertEquals(DrugDetailActivity.class.getName(), intent.getComponent().getClassName());

        DrugDetailActivity activity = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        activity.binding.correctionText.performClick();

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(CorrectionV2Activity.class.getName(), report.getComponent().getClassName());
        assertEquals("d42", report.getStringExtra("drugId"));
    }
}
