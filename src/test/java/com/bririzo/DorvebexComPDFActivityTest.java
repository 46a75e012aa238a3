package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.pdfdownload.PdfStorage;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 30: the guideline PDF reader opens a downloaded guideline file, lists its outline as the catalogue and turns to a chapter. */
@RunWith(RobolectricTestRunner.class)
public class DorvebexComPDFActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensTheDownloadedGuidelineAndTurnsToAPage() throws Exception {
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 4; i++) {
                document.addPage(new PDPage());
            }
            // Its outline: one chapter on the third page.
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("2. 药物治疗");
            chapter.setDestination(document.getPage(2));
            outline.addLast(chapter);
            document.getDocumentCatalog().setDocumentOutline(outline);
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
        ServerRule.waitFor(() -> viewCtrl.getCPdfReaderView().getPDFDocument() != null);
        assertEquals(4, viewCtrl.getCPdfReaderView().getPDFDocument().getPageCount());
        activity.findViewById(R.id.llCatalogue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<COutlineData> catalogue = activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog")
                .requireArguments().getParcelableArrayList("directory_list");
        assertEquals("2. 药物治疗", catalogue.get(0).f());

        activity.onCatalogueItemClick(catalogue.get(0).d());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, viewCtrl.currentPageIndex);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog"));
    }
}
