package callback;

import android.widget.PopupWindow;

import com.dramelor.sdk.activity.ZhSearchGuideCaseJournalActivity;

/** Gives the title its plain arrow back when the document-type popup closes. */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ZhSearchGuideCaseJournalActivity activity;

    public PopupDismissListener(ZhSearchGuideCaseJournalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setDrawDown();
    }
}
