/*
 * Document source backed by a Uri: getUri returns the stored Uri, while each call for the display
 * name or virtual flag asks DocumentUtils again using the stored Context.
 */
package app.document;

import android.content.Context;
import android.net.Uri;

class UriDocumentSource extends DocumentSource {
    private Context context;
    private Uri uri;

    UriDocumentSource(DocumentSource parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public String getDisplayName() {
        return DocumentUtils.getDisplayName(context, uri);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean isVirtual() {
        return DocumentUtils.isVirtual(context, uri);
    }
}
