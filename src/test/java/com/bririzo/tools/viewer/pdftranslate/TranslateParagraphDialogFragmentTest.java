/*
 * Drives the guideline PDF reader end to end under Robolectric. A one-page PDF holding "heart
 * failure" is written to the download folder, and the reader activity is opened with the extras of
 * a downloaded guideline. A text selection over that phrase is then put on page 0, and the
 * selection menu's translate item is clicked. The test waits for the translate sheet, a child
 * fragment of the reader fragment, and for the class rule's server to fill in the translation.
 */
package com.bririzo.tools.viewer.pdftranslate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.bririzo.DorvebexComPDFActivity;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.pdfdownload.PdfStorage;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import menuhost.PdfMenuHost;
import pdf.menu.SelectContentMenuProvider;

/** #53: words selected in the guideline PDF reader and sent to translate from the selection's menu are translated by the server in the sheet below. */
@RunWith(RobolectricTestRunner.class)
public class TranslateParagraphDialogFragmentTest {

    /**
     * One server for the whole class; the static helpers used below, writePdf, waitFor and
     * viewWithText, belong to the same rule class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void selectedWordsAreTranslatedFromTheReadersMenu() throws Exception {
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        // The phrase is later looked up in page 0's text, so it must be the text written into this
        // one-page file.
        ServerRule.writePdf(new File(dir, "g1.pdf"), 1, "heart failure");
        // The extras GuidelineUtil.openGuidelineFileInternal puts for a downloaded guideline.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorvebexComPDFActivity.class)
                .putExtra("file_name", "g1.pdf").putExtra("sub_type", 1).putExtra("id", 1L)
                .putExtra("category", "guideline").putExtra("path", PdfStorage.getStorageDir() + "/");
        // If the listener is not cleared, a listener left by an earlier test in the same process
        // would let the wait below pass before this document has loaded.
        SelectContentMenuProvider.translateListener = null; // static: the reader sets it once the document has loaded
        DorvebexComPDFActivity activity = Robolectric.buildActivity(DorvebexComPDFActivity.class, intent).setup().get();
        CPDFDocumentFragment reader = (CPDFDocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("documentFragment");
        // The page, document and menu host read below are only used once the reader has loaded the
        // document and set this listener.
        ServerRule.waitFor(() -> SelectContentMenuProvider.translateListener != null);

        CPDFReaderView pages = reader.pdfViewCtrl.getCPdfReaderView();
        PdfMenuHost menuHost = (PdfMenuHost) pages.getContextMenuShowListener();
        CPDFPageView page = menuHost.getPageView();
        String pageText = pages.getPDFDocument().pageAtIndex(0).getTextPage().getText();
        // The selection is added directly instead of by dragging. The start is the phrase's index
        // in the page text, and 13 is the length of "heart failure".
        page.getSelectionHelper().getSelections().add(new CPDFTextSelection(new RectF(70, 715, 150, 695), pageText.indexOf("heart failure"), 13));
        // Builds the selection menu for this page, then clicks the item whose text is the
        // translate string.
        View menu = new SelectContentMenuProvider().createPageView(menuHost, page);
        ServerRule.viewWithText(menu, activity.getString(R.string.tools_translate)).performClick();

        // The sheet is added asynchronously under the reader fragment's child manager, so the test
        // polls for it before reading its view.
        ServerRule.waitFor(() -> reader.getChildFragmentManager().findFragmentByTag("translateParagraphDialog") != null);
        View sheet = reader.getChildFragmentManager().findFragmentByTag("translateParagraphDialog").requireView();
        TextView translation = sheet.findViewById(R.id.tvTransContent);
        // The translation arrives after the sheet appears, so the test waits for the text before
        // asserting it.
        ServerRule.waitFor(() -> "心力衰竭".equals(translation.getText().toString()));
        // The sheet's title shows the selected source text, and the content view shows the
        // server's translation.
        assertEquals("heart failure", ((TextView) sheet.findViewById(R.id.tvTextTitle)).getText().toString());
        assertEquals("心力衰竭", translation.getText().toString());
    }
}
