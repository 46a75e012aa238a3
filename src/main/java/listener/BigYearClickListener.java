package listener;

import adapter.YearAdapter;

import com.dramelor.sdk.activity.ZhDetialSiteActivity;

/** Decade choice of a journal's issue list; SiteYearClickListener applies it to activity. */
public class BigYearClickListener implements YearAdapter.OnYearSelectedListener {
    public final ZhDetialSiteActivity activity;

    public BigYearClickListener(ZhDetialSiteActivity activity) {
        this.activity = activity;
    }
}
