package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.pdfdownload.PdfStorage;
import stubserver.StubServer;

/** Job 30: the guideline PDF reader opens a downloaded guideline file and turns its pages. */
@RunWith(RobolectricTestRunner.class)
public class DorvebexComPDFActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void opensTheDownloadedGuidelineAndTurnsToAPage() throws Exception {
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 4; i++) {
                document.addPage(new PDPage());
            }
            document.save(new File(dir, "g1.pdf"));
        }
        // The extras GuidelineUtil.openGuidelineFileInternal puts for a downloaded guideline.
        Bundle extras = new Bundle();
        extras.putString("file_name", "g1.pdf");
        extras.putInt("sub_type", 1);
        extras.putLong("id", 1L);
        extras.putString("category", "guideline");
        extras.putString("path", PdfStorage.getStorageDir() + "/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorvebexComPDFActivity.class).putExtras(extras);

        DorvebexComPDFActivity activity = Robolectric.buildActivity(DorvebexComPDFActivity.class, intent).setup().get();
        CPDFDocumentFragment fragment = (CPDFDocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("documentFragment");
        CPDFViewCtrl viewCtrl = fragment.pdfViewCtrl;
        // The document opens once the server has answered whether the file has saved annotations.
        for (int i = 0; i < 100 && viewCtrl.getCPdfReaderView().getPDFDocument() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, viewCtrl.getCPdfReaderView().getPDFDocument().getPageCount());
        activity.onCatalogueItemClick(2);
        assertEquals(2, viewCtrl.currentPageIndex);
    }
}
