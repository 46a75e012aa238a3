/*
 * Sends a tapped PDF link either out of the app or to another page in the same PDFView. A
 * non-empty URI is opened with an Android VIEW intent started from the view's context. Otherwise a
 * page index makes the viewer jump to that page.
 */
package app.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.github.barteksc.pdfviewer.PDFView;

import link.LinkAction;

public class PdfLinkHandler implements LinkListener {
    private static final String TAG = "PdfLinkHandler";
    private PDFView pdfView;

    public PdfLinkHandler(PDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void handleLink(LinkAction linkAction) {
        String uri = linkAction.getLink().getUri();
        Integer pageNumber = linkAction.getLink().getPageIndex();
        // A URI wins over a page index, and an empty string counts as no URI; if neither is
        // present, nothing happens.
        if (uri != null && !uri.isEmpty()) {
            openUri(uri);
        } else if (pageNumber != null) {
            gotoPage(pageNumber.intValue());
        }
    }

    private void openUri(String uri) {
        Uri webpage = Uri.parse(uri);
        Intent intent = new Intent("android.intent.action.VIEW", webpage);
        Context context = this.pdfView.getContext();
        // Checking resolution first keeps startActivity from throwing ActivityNotFoundException
        // when no app handles the URI; the link is only logged instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Log.w(TAG, "No activity found for URI: " + uri);
        }
    }

    private void gotoPage(int pageNumber) {
        this.pdfView.jumpTo(pageNumber);
    }
}
