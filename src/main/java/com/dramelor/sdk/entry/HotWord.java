/*
 * Answer of the hot-words call: a success flag and the words, where data stays null unless set.
 */
package com.dramelor.sdk.entry;

import java.util.List;

/** Answer of the hot-words call. */
public class HotWord {
    public boolean success;
    public List<String> data;

    public boolean getSuccess() {
        return success;
    }

    public List<String> getData() {
        return data;
    }
}
