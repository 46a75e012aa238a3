/*
 * Robolectric tests of DorvebexComPDFActivity, the guideline reader, backed by ServerRule and its
 * StubServer store. Most tests start from openPlainFile, which writes a two-page PDF into
 * PdfStorage's directory and opens it signed in. The tests click the reader's bottom bar, post a
 * picked-note event, press back twice after opening search, and open the catalogue dialog. The
 * last test instead opens the served guideline from its detail screen and follows an outline entry
 * to its page.
 */
package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bririzo.tools.common.pdf.CPDFDocumentFragment;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.pdfdownload.PdfStorage;
import app.ui.SharePopupWindow;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidePDFAISummaryFragment;
import cn.dorvebex.guideline.fragment.GuidePDFCatalogueFragment;
import picknote.PickNoteEvent;
import stubserver.StubServer;

/** Job 30: the guideline PDF reader opens a downloaded guideline file, lists its outline as the catalogue and turns to a chapter. */
@RunWith(RobolectricTestRunner.class)
public class DorvebexComPDFActivityTest {

    /**
     * One server for every test in the class; JUnit needs class rules to be public static fields.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Toasts use a custom layout, so the text is read from its tv_toast_msg view. The caller must
     * make sure a toast exists first.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** Signed in, opens a downloaded two-page guideline file without an outline; waits for the document. */
    private static DorvebexComPDFActivity openPlainFile() throws Exception {
        ServerRule.signIn();
        // The storage directory may not exist yet in a new Robolectric sandbox, so it is created
        // before the PDF is written into it.
        new File(PdfStorage.getStorageDir()).mkdirs();
        ServerRule.writePdf(new File(PdfStorage.getStorageDir(), "plain.pdf"), 2, "plain");
        // The path extra is the directory ending in a slash, and file_name names the file written
        // just above inside it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorvebexComPDFActivity.class).putExtra("file_name", "plain.pdf")
                .putExtra("id", 1001L).putExtra("sub_type", 1).putExtra("file_id", "1001").putExtra("path", PdfStorage.getStorageDir() + "/");
        DorvebexComPDFActivity activity = Robolectric.buildActivity(DorvebexComPDFActivity.class, intent).setup().get();
        CPDFViewCtrl viewCtrl = ((CPDFDocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("documentFragment")).pdfViewCtrl;
        // The document loads after setup() returns, so the helper waits for it before handing back
        // the activity.
        ServerRule.waitFor(() -> viewCtrl.getCPdfReaderView().getPDFDocument() != null);
        return activity;
    }

    /** #22.5: the bottom bar shows; favourite, share and more › 笔记 act (the note panel shows). */
    @Test
    public void bottomBarButtonsAct() throws Exception {
        DorvebexComPDFActivity activity = openPlainFile();
        View bar = activity.findViewById(R.id.ll_bottom_bar);
        // Both checks are needed: isShown confirms the bar and its parents are visible, and a
        // positive height confirms it was laid out.
        assertTrue(bar.isShown() && bar.getHeight() > 0);

        activity.findViewById(R.id.llFav).performClick();
        // The favourite goes to the server first, so the wait covers both a missing toast and an
        // older one.
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null && "收藏成功".equals(toast()));
        assertEquals("收藏成功", toast());
        activity.findViewById(R.id.ll_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);

        activity.findViewById(R.id.llMore).performClick();
        // The more button opens a popup window; its entries are searched in that window's content
        // view.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) ServerRule.viewWithText(more.getContentView(), "笔记").getParent()).performClick();
        Fragment notes = activity.getSupportFragmentManager().findFragmentByTag("pickNoteDialogFragment");
        // Idling the main looper lets the fragment transaction commit and the panel lay out before
        // its size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notes.requireView().isShown() && notes.requireView().getHeight() > 0);
        // Tapping the note container closes the panel, and after the looper idles the fragment is
        // gone from the manager.
        activity.findViewById(R.id.ll_note_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("pickNoteDialogFragment"));
    }

    /** A note picked in the document (the event the document posts once the server keeps it) opens the note panel with it. */
    @Test
    public void aPickedNoteGoesToTheNotePanel() throws Exception {
        DorvebexComPDFActivity activity = openPlainFile();
        // The event carries the note as JSON: its text, page 0 and a rectangle in page
        // coordinates.
        String note = "{\"text\":\"plain\",\"page\":0,\"rect\":{\"left\":72,\"top\":700,\"right\":300,\"bottom\":720}}";
        EventBus.getDefault().post(new PickNoteEvent(note));

        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("pickNoteDialogFragment");
        // The panel receives the posted JSON unchanged as its annotation_json argument. The
        // assertions run right after the post, without idling the looper.
        assertEquals(note, panel.requireArguments().getString("annotation_json"));
        assertTrue(activity.findViewById(R.id.ll_note_container).isShown());
    }

    /** Back closes the search bar; back again leaves the reader, and the reading goes into the user's history. */
    @Test
    public void aSecondBackAfterTheSearchBarLeavesAndKeepsTheReading() throws Exception {
        // signIn returns the signed-in user, whose userid is later used to read the history kept
        // by the stub server.
        String user = ServerRule.signIn().userid;
        new File(PdfStorage.getStorageDir()).mkdirs();
        ServerRule.writePdf(new File(PdfStorage.getStorageDir(), "searched.pdf"), 2, "plain");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorvebexComPDFActivity.class).putExtra("file_name", "searched.pdf")
                .putExtra("id", 1001L).putExtra("sub_type", 1).putExtra("category", "guideline").putExtra("path", PdfStorage.getStorageDir() + "/");
        DorvebexComPDFActivity activity = Robolectric.buildActivity(DorvebexComPDFActivity.class, intent).setup().get();
        CPDFDocumentFragment reader = (CPDFDocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("documentFragment");
        ServerRule.waitFor(() -> reader.pdfViewCtrl.getCPdfReaderView().getPDFDocument() != null);
        // The search button is found among the first child of the toolbar by the resource its
        // drawable was created from. Any button matching it is clicked.
        ViewGroup buttons = (ViewGroup) reader.pdfToolBar.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ImageView button = (ImageView) buttons.getChildAt(i);
            if (shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.tools_ic_search) button.performClick();
        }
        assertTrue(reader.searchToolbar.isShown());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // The first back only closes the search bar, and the activity stays open.
        assertFalse(reader.searchToolbar.isShown() || activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The history entry is saved asynchronously when the reader is left, so the store is
        // polled for an entry titled with the file name.
        ServerRule.waitFor(() -> StubServer.store().savedOf(user, "history").stream().anyMatch(h -> "searched.pdf".equals(h.get("title").getAsString())));
        assertTrue(StubServer.store().savedOf(user, "history").stream().anyMatch(h -> "searched.pdf".equals(h.get("title").getAsString())));
        assertTrue(activity.isFinishing());
    }

    /** 目录 of a file without an outline shows the guideline's AI summary (the server's, from its abstract and PDF). */
    @Test
    public void theCatalogueShowsTheAISummary() throws Exception {
        DorvebexComPDFActivity activity = openPlainFile();
        // tapped again while the summary is still on its way, as a user would
        ServerRule.waitFor(() -> {
            activity.findViewById(R.id.llCatalogue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog") != null;
        });
        // The dialog holds its pages as child fragments, and the AI summary is the first of that
        // type. get() throws if there is none.
        Fragment summary = activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog").getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuidePDFAISummaryFragment).findFirst().get();
        WebView page = summary.requireView().findViewById(R.id.wvAISummary);
        // the page finishes loading, as the device's WebView reports it
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/ai/");
        // The summary page is loaded as data with a base URL, and it defines the getInfoData
        // function.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("function getInfoData("));
        // The last script run on the page passes the summary text as its content field.
        assertTrue(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("content: \"本指南规定了成人高血压的诊断标准"));
    }

    /** The served guideline, opened from its detail's read button: 目录 lists its outline and a tapped entry shows its page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCatalogueEntryOfTheServedGuidelineTurnsToItsPage() throws Exception {
        // Opens the detail screen for guideline 1001 and presses read; the next started activity
        // is the reader's intent.
        GuidelineDetailActivity detail = ServerRule.readFromDetail(1001L);
        DorvebexComPDFActivity activity = Robolectric.buildActivity(DorvebexComPDFActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        CPDFViewCtrl viewCtrl = ((CPDFDocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("documentFragment")).pdfViewCtrl;
        ServerRule.waitFor(() -> viewCtrl.getCPdfReaderView().getPDFDocument() != null);
        assertEquals(3, viewCtrl.getCPdfReaderView().getPageCount());
        // The served guideline has three pages and opens at index 0.
        assertEquals(0, viewCtrl.getCPdfReaderView().getPageNum());

        ServerRule.tap(activity.findViewById(R.id.llCatalogue));
        DialogFragment catalogue = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog");
        // The dialog has its own window, so the entry is searched in that window's decor view
        // rather than in the activity.
        View entry = ServerRule.viewWithText(catalogue.requireDialog().getWindow().getDecorView(), "2. Recommendations");
        assertTrue(entry.isShown() && entry.getHeight() > 0);
        ServerRule.tap(entry);
        // Index 1 is the second page, and the reader has scrolled down to it.
        assertEquals(1, viewCtrl.getCPdfReaderView().getPageNum());
        assertTrue(viewCtrl.getCPdfReaderView().getScrollY() > 0);
        // Tapping an entry also dismisses the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog"));
        // its pages closed with it: opened again, it holds its one outline page and the reader none
        ServerRule.tap(activity.findViewById(R.id.llCatalogue));
        catalogue = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("catalogueDialog");
        // After reopening, the outline page exists only as a child of the dialog, exactly once, so
        // no page is left over from the first opening.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof GuidePDFCatalogueFragment));
        assertEquals(1, catalogue.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GuidePDFCatalogueFragment).count());
    }
}
