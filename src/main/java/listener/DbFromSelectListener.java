package listener;

import adapter.DbFromAdapter;

import com.dramelor.sdk.activity.ZhSearchGuideCaseJournalActivity;

/** Document type chosen in the search screen's popup; DbFromClickListener applies it to activity. */
public class DbFromSelectListener implements DbFromAdapter.DbFromListener {
    public final ZhSearchGuideCaseJournalActivity activity;

    public DbFromSelectListener(ZhSearchGuideCaseJournalActivity activity) {
        this.activity = activity;
    }
}
