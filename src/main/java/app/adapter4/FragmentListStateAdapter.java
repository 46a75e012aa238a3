/*
 * Supplies pages to a ViewPager2 straight from a fixed list of fragments, with one page for each
 * list entry, in list order.
 */
package app.adapter4;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Fragment Adapter for ViewPager2
 *
 */
public class FragmentListStateAdapter extends FragmentStateAdapter {

    public FragmentListStateAdapter(FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    public FragmentListStateAdapter(Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    private List<Fragment> fragments;

    @Override
    public Fragment createFragment(int i) {
        // Hands back the instance held in the list rather than building a new fragment.
        return fragments.get(i);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

}
