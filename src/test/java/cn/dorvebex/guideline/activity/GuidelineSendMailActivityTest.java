package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;

/** Job 35: the mail page opens from the guideline PDF reader's mail button, addressed to the guideline mailbox. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineSendMailActivityTest {

    @Test
    public void opensFromThePdfReaderAddressedToTheGuidelineMailbox() {
        // The extras DorvebexComPDFActivity's mail button puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineSendMailActivity.class)
                .putExtra("is_dramelor", "N")
                .putExtra("guide_id", 1001L)
                .putExtra("guide_type", 1)
                .putExtra("title", "g1001.pdf")
                .putExtra("cat", "guideline")
                .putExtra("file_id", "1001");

        GuidelineSendMailActivity activity = Robolectric.buildActivity(GuidelineSendMailActivity.class, intent).setup().get();

        assertEquals("临床指南", ((TextView) activity.findViewById(R.id.recipient_et)).getText().toString());
    }
}
