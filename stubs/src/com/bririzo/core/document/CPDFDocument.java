package com.bririzo.core.document;

import android.content.Context;
import android.net.Uri;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the PDF SDK's CPDFDocument (outside code, not in this tree): only the members this
 * app calls, written from those callers. Opening, page count, info, permissions and pages are
 * handed on to Apache PDFBox.
 */
public class CPDFDocument {
    private final Context context;
    private PDDocument document;
    private PDFRenderer renderer;
    private String fileName = "";
    private Uri uri;

    public CPDFDocument(Context context) {
        this.context = context;
    }

    /** Opens a file; a wrong password or an unreadable file ends in IOException. */
    public void open(String path, String password) throws IOException {
        File file = new File(path);
        document = Loader.loadPDF(file, password == null ? "" : password);
        renderer = new PDFRenderer(document);
        fileName = file.getName();
        uri = Uri.fromFile(file);
    }

    public void open(Uri uri, String password) throws IOException {
        if ("file".equals(uri.getScheme())) {
            open(uri.getPath(), password);
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            document = Loader.loadPDF(in.readAllBytes(), password == null ? "" : password);
        }
        renderer = new PDFRenderer(document);
        fileName = uri.getLastPathSegment();
        this.uri = uri;
    }

    public boolean isOpened() {
        return document != null;
    }

    public Context getContext() {
        return context;
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getUri() {
        return uri;
    }

    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    public CPDFPage pageAtIndex(int index) {
        return new CPDFPage(this, index);
    }

    public CPDFInfo getInfo() {
        return new CPDFInfo(document.getDocumentInformation());
    }

    public int getMajorVersion() {
        return (int) document.getVersion();
    }

    public CPDFDocumentPermissionInfo getPermissionsInfo() {
        return new CPDFDocumentPermissionInfo(document.getCurrentAccessPermission());
    }

    /**
     * Writes the document's markup annotations (highlight, underline, strike-out, squiggly, ink,
     * free text, note) to an XFDF file. Returns false when nothing could be written.
     */
    public boolean exportAnnotations(String xfdfPath, String tempDir) {
        if (document == null) {
            return false;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n<annots>\n");
        try {
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                for (PDAnnotation annotation : document.getPage(i).getAnnotations()) {
                    String subtype = annotation.getSubtype();
                    if (subtype == null || "Link".equals(subtype) || "Widget".equals(subtype) || "Popup".equals(subtype)) {
                        continue;
                    }
                    PDRectangle rect = annotation.getRectangle();
                    xml.append("<").append(subtype.toLowerCase(Locale.ROOT)).append(" page=\"").append(i).append("\"");
                    if (rect != null) {
                        xml.append(" rect=\"").append(rect.getLowerLeftX()).append(',').append(rect.getLowerLeftY()).append(',')
                                .append(rect.getUpperRightX()).append(',').append(rect.getUpperRightY()).append("\"");
                    }
                    xml.append(">");
                    if (annotation.getContents() != null) {
                        xml.append("<contents>").append(escape(annotation.getContents())).append("</contents>");
                    }
                    xml.append("</").append(subtype.toLowerCase(Locale.ROOT)).append(">\n");
                }
            }
            xml.append("</annots>\n</xfdf>\n");
            File out = new File(xfdfPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public PDDocument getPdDocument() {
        return document;
    }

    public PDFRenderer getRenderer() {
        return renderer;
    }

    public void close() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
            document = null;
            renderer = null;
        }
    }
}
