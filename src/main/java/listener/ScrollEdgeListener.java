package listener;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a list comes to rest at its top or at its bottom. */
public interface ScrollEdgeListener {
    void onScrollTop(RecyclerView recyclerView);

    void onScrollBottom(RecyclerView recyclerView);
}
