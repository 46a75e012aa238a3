/*
 * Checks both drug error-report screens end to end against the stub server. For the newer screen,
 * the test opens it from a drug's detail page or with drug names in extras, picks or types the
 * content, submits, and reads the last stored drug_feedback record. The older screen must refuse
 * an empty report, storing nothing, then send a written one. The stub's store lives as long as the
 * class rule, so each test checks the newest record or compares counts.
 */
package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #79 reporting a drug data error: the report screens send what the reader wrote, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionServerTest {

    /**
     * A single stub server is shared by all three tests, so feedback records accumulate in its
     * store across them.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The report the drug detail's "纠错" opens (CorrectionV2Activity.start with the drug's names). */
    @Test
    public void contentErrorReportIsSentAndKept() {
        // The detail screen is opened for drug id "1" through its own newIntent.
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class,
                DrugDetailActivity.companion.newIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        // The drug's page loads asynchronously; the test waits for the web view's data so that the
        // drug's names are known before the report opens.
        ServerRule.waitFor(() -> shadowOf(detail.binding.webView).getLastLoadDataWithBaseURL() != null);
        detail.binding.correctionText.performClick();
        // Tapping 纠错 starts the report screen, and the started intent carries the drug's names.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        CorrectionV2Activity report = Robolectric.buildActivity(CorrectionV2Activity.class, intent).setup().get();

        report.findViewById(R.id.tvInstructionError).performClick();
        ((android.widget.EditText) report.findViewById(R.id.edtFeedbackContent)).setText("适应症缺少心绞痛");
        report.findViewById(R.id.tvSubmit).performClick();
        // Sending is asynchronous, so the test waits until the report screen finishes.
        ServerRule.waitFor(report::isFinishing);

        assertTrue(report.isFinishing());
        List<JsonObject> kept = StubServer.store().savedOf("", "drug_feedback");
        // The newest record is checked because earlier tests may have stored others; its content
        // joins the drug name, the company and the typed text with hyphens.
        assertEquals("氨氯地平片-示例制药有限公司-适应症缺少心绞痛", kept.get(kept.size() - 1).get("content").getAsString());
    }

    /** #22.11: an outdated-instruction report: the year and month are picked from the rows that name them, then sent. */
    @Test
    public void outdatedInstructionReportSendsTheYearAndMonthPicked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionV2Activity.class)
                .putExtra("drugName", "氨氯地平片").putExtra("corporationName", "示例制药有限公司");
        CorrectionV2Activity report = Robolectric.buildActivity(CorrectionV2Activity.class, intent).setup().get();
        View submit = report.findViewById(R.id.tvSubmit);
        // Submit starts disabled and the text field hidden, since this report only needs a year
        // and a month.
        assertFalse(submit.isEnabled());
        assertFalse(report.findViewById(R.id.edtFeedbackContent).isShown());

        // The year comes from the current calendar so that it is one of the rows the picker
        // offers.
        String year = Calendar.getInstance().get(Calendar.YEAR) + "年";
        // The year row is reached as the parent of its "选择年份" label, because the tap has to go to
        // the row itself.
        pick((View) ServerRule.viewWithText(report.getWindow().getDecorView(), "选择年份").getParent(), year);
        pick(report.findViewById(R.id.rlMonth), "5月");
        // Once both a year and a month are picked, submit becomes enabled.
        assertTrue(submit.isEnabled());
        submit.performClick();
        ServerRule.waitFor(report::isFinishing);

        List<JsonObject> kept = StubServer.store().savedOf("", "drug_feedback");
        // For this report, the content ends with the year and month instead of typed text.
        assertEquals("氨氯地平片-示例制药有限公司-" + year + "-5月", kept.get(kept.size() - 1).get("content").getAsString());
    }

    /** Taps {@code row} and picks {@code item} from the list it drops down. */
    private static void pick(View row, String item) {
        // Tapping the row opens a popup window whose RecyclerView lists the choices.
        row.performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler);
        // rowShowing finds the bound row whose tv_title shows the item, and clicking it makes the
        // pick.
        ServerRule.rowShowing(list, R.id.tv_title, item).performClick();
    }

    /** The older report the task screens open: its toolbar's 提交 refuses an empty report on the screen and sends a written one, which is kept. */
    @Test
    public void olderReportNeedsContentThenIsKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionActivity.class).putExtra("drugId", "1");
        CorrectionActivity report = Robolectric.buildActivity(CorrectionActivity.class, intent).setup().get();
        // Taking the count before the tap shows that the refused empty report stores nothing.
        int before = StubServer.store().savedOf("", "drug_feedback").size();
        ServerRule.tap(report.findViewById(R.id.submit_correction));
        // The empty report is refused while staying on screen, and the record count stays the
        // same.
        assertFalse(report.isFinishing());
        assertEquals(before, StubServer.store().savedOf("", "drug_feedback").size());

        ((android.widget.EditText) report.findViewById(R.id.etErrorContent)).setText("用法用量有误");
        ((android.widget.EditText) report.findViewById(R.id.etPhone)).setText("13800000000");
        // With error text and a phone number filled in, the same toolbar button sends the report.
        ServerRule.tap(report.findViewById(R.id.submit_correction));
        ServerRule.waitFor(report::isFinishing);
        assertTrue(report.isFinishing());
        List<JsonObject> kept = StubServer.store().savedOf("", "drug_feedback");
        assertEquals("1", kept.get(kept.size() - 1).get("drugId").getAsString());
        // The stored record carries the drug id from the extra and non-empty error content.
        assertFalse(kept.get(kept.size() - 1).get("errorContent").getAsString().isEmpty());
    }
}
