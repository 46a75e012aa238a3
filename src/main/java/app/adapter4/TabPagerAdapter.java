/*
 * Supplies tab pages from a list of fragments with optional titles. Every page is reported as
 * changed, and each item id comes from the fragment's hash code. Together these make a data-set
 * refresh rebuild pages, even when a different fragment ends up at the same position.
 */
package app.adapter4;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // Passes behaviour flag 0 explicitly. The two-argument constructor uses the superclass's
        // default instead.
        super(fm, 0);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs titles to have been set, with at least as many entries as there are fragments.
        return this.titles[position];
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新时重建所有页面
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Used by FragmentPagerAdapter to tag each fragment, so a replaced fragment at the same
        // position gets its own tag.
        return fragments.get(position).hashCode();
    }
}
