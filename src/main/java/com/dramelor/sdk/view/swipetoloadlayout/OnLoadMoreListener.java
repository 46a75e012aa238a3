/*
 * Called by SwipeToLoadLayout when a downward scroll reaches the list's end.
 */
package com.dramelor.sdk.view.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
