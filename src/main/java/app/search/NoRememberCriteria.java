/*
 * Search-criteria policy that answers false to all four remember questions the view asks: time,
 * Xilie, Xueke and order. The fragment passed to the constructor is neither stored nor used.
 */
package app.search;

import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

public class NoRememberCriteria implements Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria {

    public NoRememberCriteria(ZhSearchFragment searchFragment) {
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
        return false;
    }

    @Override
    public boolean isRememberLastSearchCriteriaOrder() {
        return false;
    }
}
