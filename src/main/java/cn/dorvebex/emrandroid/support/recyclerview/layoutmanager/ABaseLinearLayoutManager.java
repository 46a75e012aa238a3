/*
 * Linear layout manager that reports when the first or last item is visible. attachHelper wires a
 * RecyclerScrollHelper, a listener and this manager, acting as edge checker, onto a RecyclerView.
 */
package cn.dorvebex.emrandroid.support.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ScrollEdgeListener;

/**
 * 可监听滚动边缘的LinearLayoutManager
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager implements RecyclerScrollHelper.EdgeChecker {

    private RecyclerScrollHelper helper;
    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isLastItem(RecyclerView recyclerView) {
        // With an empty adapter, both sides are -1, because findLastVisibleItemPosition returns
        // NO_POSITION, so this reports true.
        return findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
    }

    @Override
    public boolean isFirstItem(RecyclerView recyclerView) {
        return findFirstVisibleItemPosition() == 0;
    }


    /**
     * Created lazily, so getHelper and attachHelper always share one helper instance.
     */
    private void ensureHelper() {
        if (helper == null) {
            helper = new RecyclerScrollHelper();
        }
    }

    public RecyclerScrollHelper getHelper() {
        ensureHelper();
        return helper;
    }

    public void attachHelper(RecyclerView recyclerView, ScrollEdgeListener scrollEdgeListener) {
        ensureHelper();
        // The listener and the edge checker are set before attaching, so the helper has both as
        // soon as it sees scroll events.
        helper.setScrollEdgeListener(scrollEdgeListener);
        helper.setEdgeChecker(this);
        helper.attachToRecyclerView(recyclerView);
    }


}
