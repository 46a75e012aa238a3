/*
 * Document source backed by a File: the name is the file's last path part, the Uri is a file Uri
 * built from it, and it is never virtual.
 */
package app.document;

import android.net.Uri;

import java.io.File;

class FileDocumentSource extends DocumentSource {
    private File file;

    FileDocumentSource(DocumentSource parent, File file) {
        super(parent);
        this.file = file;
    }

    @Override
    public String getDisplayName() {
        return file.getName();
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public boolean isVirtual() {
        return false;
    }
}
