/*
 * Keeps a final reference to a ZhPopWindow_author and provides an onItemClick hook whose body
 * takes no action.
 */
package com.dramelor.sdk.view;

import android.view.View;

public class ZhPopWindow_authorItemListener {
    public final ZhPopWindow_author popWindow;
    public ZhPopWindow_authorItemListener(ZhPopWindow_author window){
        this.popWindow=window;
    }
    public void onItemClick(View view, int position) {
    }
}
