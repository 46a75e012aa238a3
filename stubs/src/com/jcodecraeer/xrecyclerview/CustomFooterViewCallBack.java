// Stand-in for XRecyclerView's callback that drives a custom load-more footer through its states.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {
    /** A page is being loaded. */
    void onLoadingMore(View footerView);

    /** The page has arrived. */
    void onLoadMoreComplete(View footerView);

    /** The list has (noMore true) or again may have (false) no further pages. */
    void onSetNoMore(View footerView, boolean noMore);
}
