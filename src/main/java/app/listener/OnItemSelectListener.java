/*
 * Callback for a selection at a position, given an ItemState and value, returning a boolean.
 */
package app.listener;

import state.ItemState;

public interface OnItemSelectListener {
    boolean onSelect(int position, ItemState state, int value);
}
