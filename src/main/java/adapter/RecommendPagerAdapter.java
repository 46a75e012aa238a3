/*
 * Serves two recommendation fragments to a ViewPager; both are built once in the constructor with
 * arguments 0 and 1 and returned by index.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dramelor.sdk.fragment.ZhTuijianFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendPagerAdapter extends FragmentPagerAdapter {

    public List<ZhTuijianFragment> fragments = new ArrayList<>();

    public final ZhTuijianFragment firstFragment;
    public final ZhTuijianFragment secondFragment;

    public RecommendPagerAdapter(FragmentManager fm) {
        super(fm);

        // Pages line up with the list: page 0 is newInstance(0) and page 1 is newInstance(1), and
        // the final fields give callers direct access to each.
        firstFragment = ZhTuijianFragment.newInstance(0);
        secondFragment = ZhTuijianFragment.newInstance(1);
        fragments.add(firstFragment);
        fragments.add(secondFragment);

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
