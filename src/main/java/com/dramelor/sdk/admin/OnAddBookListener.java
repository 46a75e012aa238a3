package com.dramelor.sdk.admin;

import com.dramelor.sdk.entry.Content;

/** Set by the host app: its own bookshelf. */
public interface OnAddBookListener {
    boolean isInBookStore(Content content);
}
