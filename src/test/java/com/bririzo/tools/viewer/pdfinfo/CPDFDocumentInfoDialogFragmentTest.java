/*
 * Tests CPDFDocumentInfoDialogFragment on its own, without the app's Application class or reader
 * activity. A plain AppCompatActivity hosts it, and a CPDFViewCtrl created in code but never
 * placed in a layout holds the document. PDFBox writes a three-page PDF with a title, author and
 * creation time. The control opens the file and is passed to the dialog, and the dialog's text
 * views are then read.
 */
package com.bririzo.tools.viewer.pdfinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import cn.dorvebex.guideline.android.R;

/** Job 30, the reader's document information: a PDF the test writes, opened in the reader's view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CPDFDocumentInfoDialogFragmentTest {

    @Test
    public void showsNamePagesTitleAuthorAndDatesOfTheOpenedPdf() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompat needs an AppCompat theme before the activity is created, so it is set before
        // setup().
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        File file = new File(activity.getCacheDir(), "guide.pdf");
        // try-with-resources closes the PDFBox document once it is saved.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            PDDocumentInformation info = document.getDocumentInformation();
            info.setTitle("Hypertension guideline");
            info.setAuthor("Guideline committee");
            Calendar created = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            // clear() zeroes every field, milliseconds included, so only the fields set next
            // count.
            created.clear();
            // Calendar months are zero-based, so the constant is used rather than a number.
            created.set(2024, Calendar.MAY, 6, 7, 8, 9);
            info.setCreationDate(created);
            document.save(file);
        }
        CPDFViewCtrl viewCtrl = new CPDFViewCtrl(activity);
        // The control opens the file path directly, with its two further arguments null.
        viewCtrl.openPath(file.getAbsolutePath(), null, null);

        CPDFDocumentInfoDialogFragment fragment = CPDFDocumentInfoDialogFragment.newInstance();
        fragment.setPdfViewCtrl(viewCtrl);
        fragment.show(activity.getSupportFragmentManager(), "info");
        // show() only queues the transaction, and idling the main looper commits it and creates
        // the dialog's view.
        shadowOf(Looper.getMainLooper()).idle();

        View view = fragment.getView();
        assertEquals("guide.pdf", text(view, R.id.id_pdf_info_fileName));
        assertEquals("3", text(view, R.id.id_pdf_info_pages));
        assertEquals("Hypertension guideline", text(view, R.id.id_pdf_info_title));
        assertEquals("Guideline committee", text(view, R.id.id_pdf_info_author));
        // The expected text has the same clock fields as those set in GMT+8, in year-month-day
        // hour:minute:second form.
        assertEquals("2024-05-06 07:08:09", text(view, R.id.id_pdf_info_creationDate));
        // The file is saved without encryption, and printing is expected to show the allowed
        // string.
        assertEquals(activity.getString(R.string.tools_allowed), text(view, R.id.id_pdf_info_allowPrint));
    }

    /**
     * Reads the text of the view with the given id; it assumes that view is a TextView in the
     * dialog.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
