/*
 * Binds the fragment_guide_pdf_catalogue layout, whose root is itself the RecyclerView. bind
 * therefore does no child lookup and only casts the root; inflate builds the tree and passes it to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.guideline.android.R;

public final class PdfCatalogueBinding {
    @NonNull
    private final RecyclerView rootView;

    /**
     * The same object as rootView, exposed as a public field.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private PdfCatalogueBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static PdfCatalogueBinding bind(@NonNull View rootView) {
        // An explicit null check is the only test here, because there are no child ids that could
        // be missing. A root of another type fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        RecyclerView recyclerView = (RecyclerView) rootView;

        return new PdfCatalogueBinding((RecyclerView) rootView, recyclerView);
    }

    @NonNull
    public static PdfCatalogueBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the RecyclerView itself; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_guide_pdf_catalogue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }
}
