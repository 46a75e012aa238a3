/*
 * Search-criteria policy like NoRememberCriteria except that it answers true for Xueke, so only
 * that criterion is reported as remembered while time, Xilie and order answer false. The fragment
 * argument is unused.
 */
package app.search;

import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

public class XuekeRememberCriteria implements Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria {

    public XuekeRememberCriteria(ZhSearchFragment searchFragment) {
    }

    @Override
    public boolean isRememberLastSearchCriteriaTime() {
        return false;
    }

    @Override
    public boolean isRememberLastSearchCriteriaXilie() {
        return false;
    }

    @Override
    public boolean isRememberLastSearchCriteriaXueke() {
        return true;
    }

    @Override
    public boolean isRememberLastSearchCriteriaOrder() {
        return false;
    }
}
