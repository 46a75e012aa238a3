/*
 * Takes the subjects confirmed in the subject popup and writes them into the activity's filter. It
 * then redraws the filter indicators and asks the activity to load its list again.
 */
package listener;

import com.dramelor.sdk.activity.ZhSiteListActivity;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.view.ZhPopWindow_ChooseSiteXueke;

import java.util.List;

/** Narrows the journal list to the subjects chosen and loads it again. */
public class SubjectSureListener implements ZhPopWindow_ChooseSiteXueke.OnClickSure {
    public final ZhSiteListActivity activity;

    public SubjectSureListener(ZhSiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickSure(List<Site_Subject> chooseSubjects) {
        // Storing the subjects comes first, ahead of refreshDrawables and reloadData.
        activity.where.setList_site_subject(chooseSubjects);
        activity.refreshDrawables();
        activity.reloadData();
    }
}
