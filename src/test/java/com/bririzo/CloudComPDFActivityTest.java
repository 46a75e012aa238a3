/*
 * Robolectric tests of CloudComPDFActivity, the cloud-drive PDF reader, run against the test
 * server held by ServerRule. The main test follows one PDF through the whole cycle. It is written,
 * uploaded through the file tab's repository, found in a newly built file list, downloaded by the
 * service the row click starts, opened, annotated with a note from the selection menu, and checked
 * on the server. It is then reopened with its local annotation file deleted. The other two tests
 * check the reader's start-up alone: an empty path closes it, and the note panel's URL keeps its
 * query values intact.
 */
package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment;
import pdf.menu.SelectContentMenuProvider;
import menuhost.PdfMenuHost;
import cn.dorvebex.guideline.ServerRule;

/**
 * #71: a PDF of the cloud drive, tapped in the drive's file list, is downloaded and opened in the cloud reader, which
 * shows its pages; a note taken on selected text goes to the server with its highlight, and the highlight comes back
 * when the file is opened again.
 */
// A sandbox of its own (classes loaded afresh): CloudFileFragment keeps the download directory in a static field from
// its first use, and each Robolectric test has external storage of its own.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CloudComPDFActivityTest {

    /**
     * A class rule, so one server serves every test in the class; JUnit requires such a field to
     * be public and static.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Hands the condition to ServerRule.waitFor, which the tests use to let asynchronous work run
     * until the condition holds.
     */
    private static void idleUntil(BooleanSupplier done) {
        ServerRule.waitFor(done);
    }

    /**
     * Builds a new drive activity through setup() each time it is called, with the
     * cloudSelectIndex extra at 2, and returns the fragment tagged TAG_CLOUD_FILE. The upload and
     * the listing therefore run in separate activity instances.
     */
    private static CloudFileFragment fileTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudV2MainActivity.class).putExtra("cloudSelectIndex", 2);
        CloudV2MainActivity drive = Robolectric.buildActivity(CloudV2MainActivity.class, intent).setup().get();
        return (CloudFileFragment) drive.getSupportFragmentManager().findFragmentByTag("TAG_CLOUD_FILE");
    }

    /**
     * Builds the reader from the given intent and waits until its reader view holds a document,
     * because the document is loaded after setup() returns. Callers get the reader view only once
     * it can report pages.
     */
    private static CPDFReaderView open(Intent intent) throws InterruptedException {
        CloudComPDFActivity activity = Robolectric.buildActivity(CloudComPDFActivity.class, intent).setup().get();
        CPDFDocumentFragment fragment = (CPDFDocumentFragment) activity.getSupportFragmentManager().findFragmentByTag("documentFragment");
        idleUntil(() -> fragment.pdfViewCtrl.getCPdfReaderView().getPDFDocument() != null);
        return fragment.pdfViewCtrl.getCPdfReaderView();
    }

    @Test
    public void withoutAFileTheReaderSaysSoAndCloses() {
        // An empty file_path is the case under test; the file id is present so only the path is
        // missing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudComPDFActivity.class).putExtra("file_id", "cf1").putExtra("file_path", "");
        CloudComPDFActivity activity = Robolectric.buildActivity(CloudComPDFActivity.class, intent).setup().get();
        // The activity already finishes during setup(), before any user action.
        assertTrue(activity.isFinishing());
        // The toast uses a custom layout, so its text is read from the tv_toast_msg view rather
        // than from the toast's plain text.
        assertEquals("本地路径不存在", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }

    @Test
    public void aCloudPdfOpensFromTheListAndItsNoteIsKeptOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Downloads need a mounted external storage with free space, so the shadow environment
        // reports it mounted and registers 1000 blocks, 1000 free and 1000 available for its
        // directory.
        ServerRule.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);

        File pdf = new File(app.getCacheDir(), "hf-followup.pdf");
        // Three pages carrying the words "heart failure", which the note later selects.
        ServerRule.writePdf(pdf, 3, "heart failure");
        Map<String, Object> folder = new HashMap<>();
        folder.put("folder_id", 0);
        // blockingFirst waits for the upload's first result, so the file exists on the server
        // before the list is built.
        fileTab().getMUserRepo().uploadCloudFiles(folder, Collections.singletonList(pdf)).blockingFirst();

        // The drive's file list: the tapped file is downloaded by the service the list starts, then opened.
        CloudFileFragment files = fileTab();
        // The row appears only after the list loads from the server, hence the wait before the
        // lookup.
        idleUntil(() -> ServerRule.viewWithText(files.requireView(), "hf-followup") != null);
        View row = ServerRule.viewWithText(files.requireView(), "hf-followup");
        while (row.getId() != R.id.itemGroup) row = (View) row.getParent();
        row.performClick();
        // Runs the download service that the row click started, so the file is on disk before the
        // reader intent is taken.
        ServerRule.runStartedDownload();
        Intent reader = ServerRule.started(files.requireActivity(), CloudComPDFActivity.class);
        // The reader sets this static once its pages are laid out. Clearing it first stops a value
        // left from an earlier reader from ending the wait below at once.
        SelectContentMenuProvider.annotListener = null; // static: the reader sets it once its pages are laid out
        CPDFReaderView pages = open(reader);
        // Three pages in the document and three page views, one for each page.
        assertEquals(3, pages.getPageCount());
        assertEquals(3, pages.getChildCount());

        // A note on the selected words, from the selection's menu.
        idleUntil(() -> SelectContentMenuProvider.annotListener != null);
        // The reader's context-menu listener is the menu host, and its page view is the page that
        // the selection goes into.
        PdfMenuHost menuHost = (PdfMenuHost) pages.getContextMenuShowListener();
        CPDFPageView page = menuHost.getPageView();
        String pageText = pages.getPDFDocument().pageAtIndex(0).getTextPage().getText();
        // The selection starts where "heart failure" begins in page 0's text and spans 13
        // characters: five, a space, then seven. The rectangle runs from x 70 to 150, with top 715
        // above bottom 695.
        page.getSelectionHelper().getSelections().add(new CPDFTextSelection(new RectF(70, 715, 150, 695), pageText.indexOf("heart failure"), 13));
        // The selection menu is built directly for that page, and its note item is found by the
        // label string and clicked.
        View menu = new SelectContentMenuProvider().createPageView(menuHost, page);
        ServerRule.viewWithText(menu, app.getString(R.string.tools_annot_note_m)).performClick();

        CloudComPDFActivity first = (CloudComPDFActivity) pages.getContext();
        Map<String, Object> ask = new HashMap<>();
        ask.put("file_id", reader.getStringExtra("file_id"));
        // The note reaches the server asynchronously, so the note list for this file_id is polled
        // until it is non-empty. Each call gets its own copy of the request map.
        idleUntil(() -> !first.cloudApi.pickNoteList(new HashMap<>(ask)).blockingFirst().getData().getList().isEmpty());
        assertEquals("heart failure", first.cloudApi.pickNoteList(new HashMap<>(ask)).blockingFirst().getData().getList().get(0).getContent());

        // Tapped again, the kept download opens at once; without the local annotation file the server's copy is
        // fetched before the document opens.
        File xfdf = new File(CPDFDocumentFragment.xfdfPath);
        // The assertion proves the annotation file existed and is now gone, so its reappearance at
        // the end can only come from the server.
        assertTrue(xfdf.delete());
        // The same row view from the first listing is clicked again.
        row.performClick();
        Intent again = ServerRule.started(files.requireActivity(), CloudComPDFActivity.class);
        // No service is started the second time, so the kept download is used instead of a new
        // one.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(reader.getStringExtra("file_path"), again.getStringExtra("file_path"));
        open(again);
        // The rebuilt annotation file holds the note's highlight on page 0.
        assertTrue(new String(Files.readAllBytes(xfdf.toPath()), "UTF-8").contains("<highlight page=\"0\""));
    }

    @Test
    public void theNotePageGetsTheFileNameAndTokenWhole() throws Exception {
        ServerRule.signIn();
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.pdf");
        ServerRule.writePdf(pdf, 1, "heart failure");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudComPDFActivity.class)
                .putExtra("file_id", "cf1").putExtra("file_name", "HF & AF #2.pdf").putExtra("file_path", pdf.getPath());
        CloudComPDFActivity activity = Robolectric.buildActivity(CloudComPDFActivity.class, intent).setup().get();
        // The note panel receives its page address as the note_url argument, parsed here so its
        // query values can be read back decoded.
        Uri noteUrl = Uri.parse(activity.getSupportFragmentManager().findFragmentByTag("pickNoteDialogFragment").requireArguments().getString("note_url"));
        // The name contains spaces, an ampersand and a hash sign. It comes back whole only if the
        // reader encoded it into the query.
        assertEquals("HF & AF #2.pdf", noteUrl.getQueryParameter("file_name"));
        assertEquals(AppApplication.getUserToken(), noteUrl.getQueryParameter("token"));
    }
}
