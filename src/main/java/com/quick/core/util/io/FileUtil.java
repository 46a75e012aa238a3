/*
 * Turns a PDF path into a FileProvider content URI and wraps it in a view intent that another app
 * can open and read.
 */
package com.quick.core.util.io;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quick.core.application.FrmApplication;

import java.io.File;

public class FileUtil {

    /** An intent that opens the PDF file at path in another app. */
    public static Intent getPdfFileIntent(String path) {
        // The authority must match a provider declared in the manifest, and FileProvider throws
        // IllegalArgumentException for a path outside its configured roots.
        return getPdfFileIntentByUri(FileProvider.getUriForFile(FrmApplication.getInstance(), "cn.dorvebex.guideline.android.provider", new File(path)));
    }

    public static Intent getPdfFileIntentByUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting from a non-activity context; the read grant lets the viewer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
}
