/*
 * A subtype of SwipeRefreshLayout's listener, so it can be passed to setOnRefreshListener.
 */
package com.dramelor.sdk.view.swipetoloadlayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
