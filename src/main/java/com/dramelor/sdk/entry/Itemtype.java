package com.dramelor.sdk.entry;

/** A row of the SDK's home feed; its type picks the row's view. */
public interface Itemtype {
    int getItemType();
}
