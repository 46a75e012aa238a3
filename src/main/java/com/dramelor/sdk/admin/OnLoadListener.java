/*
 * Receives a load's result as a list with a count, or an error text.
 */
package com.dramelor.sdk.admin;

import java.util.List;

public interface OnLoadListener<T> {
    void onLoadSucceed(List<T> list, int count);

    void onLoadError(String error);
}
