/*
 * Callback reporting a changed checked state for an item's view at a position.
 */
package app.listener;

import android.view.View;

public interface OnItemStateListener {
    void onItemStateChange(View view, int position, boolean checked);
}
