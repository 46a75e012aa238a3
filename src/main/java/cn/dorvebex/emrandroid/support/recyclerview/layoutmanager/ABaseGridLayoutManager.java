/*
 * Grid layout manager that reports whether the first or last adapter position is visible, so
 * RecyclerScrollHelper can detect scroll edges.
 */
package cn.dorvebex.emrandroid.support.recyclerview.layoutmanager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可监听滚动边缘的GridLayoutManager
 */
public class ABaseGridLayoutManager extends GridLayoutManager implements RecyclerScrollHelper.EdgeChecker {
    /**
     * 是否是到了最后一项了。
     */
    @Override
    public boolean isLastItem(RecyclerView recyclerView) {
        // With 20 items, this is true once position 19 shows on screen.
        return findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
    }

    /**
     * 是否是到了第一项了。
     */
    @Override
    public boolean isFirstItem(RecyclerView recyclerView) {
        return findFirstVisibleItemPosition() == 0;
    }

    protected ABaseGridLayoutManager() {
        super(null, 0);
    }

}
