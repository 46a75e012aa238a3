package com.bririzo.core.document;

import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the PDF SDK's CPDFInfo (outside code, not in this tree): the document information
 * dictionary, read through Apache PDFBox.
 */
public class CPDFInfo {
    private final PDDocumentInformation info;

    CPDFInfo(PDDocumentInformation info) {
        this.info = info;
    }

    public String getTitle() {
        return info.getTitle();
    }

    public String getAuthor() {
        return info.getAuthor();
    }

    public String getSubject() {
        return info.getSubject();
    }

    public String getKeywords() {
        return info.getKeywords();
    }

    public String getCreator() {
        return info.getCreator();
    }

    public String getCreationDate() {
        return format(info.getCreationDate());
    }

    public String getModificationDate() {
        return format(info.getModificationDate());
    }

    /** The date as the PDF writes it ("D:yyyyMMddHHmmss"). */
    private static String format(Calendar date) {
        return date == null ? "" : String.format(Locale.ROOT, "D:%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", date);
    }
}
