package listener;

import com.dramelor.sdk.activity.ZhSiteListActivity;

/** Narrows the journal list to the series chosen (or none) and loads it again. */
public class SeriesSureListener implements com.dramelor.sdk.view.ZhPopWindow_ChooseXilie.OnClickSure {
    public final ZhSiteListActivity activity;

    public SeriesSureListener(ZhSiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickSure() {
        int position = activity.adapter_xilie.selectedPosition;
        activity.where.setSeries(position == -1 ? -1 : activity.list_serier.get(position).getCode());
        activity.refreshDrawables();
        activity.reloadData();
    }
}
