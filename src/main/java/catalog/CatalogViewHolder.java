/*
 * Builds one TextView per catalog tree node from the EbookCatalog wrapped in CatalogItem. The tree
 * library hands CatalogItem to createNodeView as its value type.
 */
package catalog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.treeview.model.TreeNode;

import ebook.EbookCatalog;

/**
 * Draws one catalog entry of the e-book menu: its title, indented by its level, top-level entries in
 * bold.
 */
public class CatalogViewHolder extends TreeNode.BaseNodeViewHolder<CatalogViewHolder.CatalogItem> {

    public static class CatalogItem {
        public final EbookCatalog catalog;

        public CatalogItem(EbookCatalog catalog) {
            this.catalog = catalog;
        }
    }

    private final Context context;

    public CatalogViewHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createNodeView(TreeNode node, CatalogItem value) {
        TextView view = new TextView(context);
        // 12 dp in pixels, truncated. At density 3 this is 36.
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        // Left padding is one unit per level, and levels of 0 or below are treated as 1. Level 3
        // at a 36 px unit gives 108 px on the left and 18 px above and below.
        view.setPadding(unit * Math.max(value.catalog.level, 1), unit / 2, unit, unit / 2);
        view.setText(value.catalog.title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Levels 0 and 1 are bold.
        if (value.catalog.level <= 1) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }
}
