/*
 * Defers a subclass's initial loading to its first onResume, calling loadLazyData once per
 * fragment instance.
 */
package cn.dorvebex.android.common.base;

public abstract class BaseLazyFragment extends BaseFragment {
    protected boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            loadLazyData();
            firstLoad = false;
        }
    }

    protected abstract void loadLazyData();
}
