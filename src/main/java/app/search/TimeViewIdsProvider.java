/*
 * Gives the search view two view ids from getHideIds, both belonging to the time filter; the
 * fragment passed to the constructor is ignored.
 */
package app.search;

import com.dramelor.sdk.R;
import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

public class TimeViewIdsProvider implements Zh_subject_Seies_Time_View.GetViewIds {

    public TimeViewIdsProvider(ZhSearchFragment searchFragment) {

    }

    @Override
    public int[] getHideIds() {
        // views of the time filter to hide
        return new int[]{R.id.framelayout_time, R.id.viewlayout_time};
    }
}
