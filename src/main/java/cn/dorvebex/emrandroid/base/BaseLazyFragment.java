package cn.dorvebex.emrandroid.base;

import androidx.fragment.app.Fragment;

/** A page of a pager that loads only once it is shown: lazyLoad runs whenever the page becomes visible. */
public abstract class BaseLazyFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    protected boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
