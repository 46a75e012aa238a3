package cn.dorvebex.emrandroid.base;

import androidx.fragment.app.Fragment;

/** Pages of the MR module; tag names the page in the log. */
public class BaseFragment extends Fragment {

    protected String tag = getClass().getSimpleName();
}
