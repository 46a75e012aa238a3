package listener;

import adapter.MonthYearAdapter;

import com.dramelor.sdk.activity.ZhDetialSiteActivity;

/** Year choice of a journal's issue list; YearSelectClickListener applies it to activity. */
public class SmallYearClickListener implements MonthYearAdapter.OnMonthYearSelectedListener {
    public final ZhDetialSiteActivity activity;

    public SmallYearClickListener(ZhDetialSiteActivity activity) {
        this.activity = activity;
    }
}
