/*
 * Abstract handle for a document from either a local File or a Uri, giving its display name, Uri
 * and virtual flag. fromFile and fromUri build the matching subclass with no parent.
 */
package app.document;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public abstract class DocumentSource {
    private final DocumentSource parent;

    DocumentSource(DocumentSource parent) {
        this.parent = parent;
    }

    public abstract String getDisplayName();

    public abstract Uri getUri();

    public abstract boolean isVirtual();

    public static DocumentSource fromFile(File file) {
        return new FileDocumentSource(null, file);
    }

    public static DocumentSource fromUri(Context context, Uri uri) {
        return new UriDocumentSource(null, context, uri);
    }
}
