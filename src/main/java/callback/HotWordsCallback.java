package callback;

import com.dramelor.sdk.activity.ZhSearchActivity;
import com.dramelor.sdk.admin.OnLoadListener;

import java.util.List;

/** Puts the hot words the server answers into the search screen's list. */
public class HotWordsCallback implements OnLoadListener<String> {
    public final ZhSearchActivity activity;

    public HotWordsCallback(ZhSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceed(List<String> list, int total) {
        activity.hotWords = list;
        activity.buildItems();
    }

    @Override
    public void onLoadError(String error) {
    }
}
