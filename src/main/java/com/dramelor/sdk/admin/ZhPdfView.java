/*
 * Renders every page of a downloaded PDF into a bitmap as wide as the screen and stacks the
 * bitmaps as image views inside the scroll view. loadFile finds the file through
 * AppUtils.createDownloadInfo, clears any earlier pages and renders on the calling thread. It then
 * posts success or failure to the main looper, so a listener set just after the call still hears
 * the result. getCagegory returns a catalogue that this view never fills.
 */
package com.dramelor.sdk.admin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;

import java.io.File;

import app.core.AppUtils;

/**
 * Shows a downloaded PDF article page under page. A PDF carries no catalogue this view can read,
 * so its catalogue stays empty.
 */
public class ZhPdfView extends ScrollView {

    /**
     * The scroll view's only child; each rendered page is added here as an ImageView.
     */
    private final LinearLayout pages;
    private ILoadHtmlFileInterface.OnLoadFinishedListener listener;
    private final MyCagegory cagegory = new MyCagegory();

    public ZhPdfView(Context context) {
        this(context, null);
    }

    public ZhPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ScrollView takes a single child, so pages go into this vertical layout rather than
        // into the scroll view itself.
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnLoadFinishedListener(ILoadHtmlFileInterface.OnLoadFinishedListener listener) {
        this.listener = listener;
    }

    public void loadFile(Content content, int type) {
        // The type is stored on the content before the whole content is handed to
        // createDownloadInfo.
        content.setType(type);
        File file = new File(AppUtils.createDownloadInfo(content).getUnPassFile());
        // Clears the previous load so that a second call replaces the pages instead of appending
        // to them.
        pages.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Try-with-resources closes the renderer and the descriptor on every path; any exception
        // ends in onLoadFailed, and pages rendered before the failure stay shown.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio at screen width, for example width 1080 and a
                    // 612 by 792 page give 1080*792/612 = 1397 after integer division; Math.max
                    // keeps the height at least 1, because createBitmap rejects zero.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    // Rendering only draws the page content, so the bitmap is painted white first
                    // to avoid a transparent background.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (Exception e) {
            notifyLoaded(false);
            return;
        }
        notifyLoaded(true);
    }

    /** After the caller's current step: callers set the listener right after loadFile. */
    private void notifyLoaded(boolean finished) {
        // Posting defers the callback until the caller's current main-thread step has finished.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                if (finished) {
                    listener.onLoadFinished();
                } else {
                    listener.onLoadFailed();
                }
            }
        });
    }

    public MyCagegory getCagegory() {
        return cagegory;
    }
}
