/*
 * Holds references to four alternative child views (loading, retry, content and empty) and exposes
 * each through a getter; it can only be constructed through the protected constructor, so by
 * subclasses or same-package code.
 */
package cn.dorvebex.emrandroid.common.util;

import android.view.View;
import android.widget.FrameLayout;

public class LoadingAndRetryLayout extends FrameLayout {
    private static final String TAG = LoadingAndRetryLayout.class.getSimpleName();
    private View loadingView;
    private View retryView;
    private View contentView;
    private View emptyView;

    public View getContentView() {
        return contentView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getRetryView() {
        return retryView;
    }

    protected LoadingAndRetryLayout(){
        super(null);
    }
}
