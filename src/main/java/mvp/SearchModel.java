/*
 * Links SearchPresenter to the SDK. query sends the search bean to the SDK's OData loader and
 * routes the success or error callback back to the presenter. Each callback is tagged with the row
 * offset at which the request began.
 */
package mvp;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.http.cnki.OdataBean;

import java.util.List;

/** Loads one page of articles over the SDK's OData query and hands it to its presenter. */
public class SearchModel {
    public final SearchPresenter presenter;

    public SearchModel(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    public void query(final OdataBean bean) {
        // Read before the call because the bean is mutable and also kept by the presenter, so the
        // callbacks report the offset that this request used.
        final int start = bean.start;
        // If the presenter has no content yet, a new empty Content is passed in its place.
        DramelorSDK.getDramelorApiInstance().loadOData(presenter.content == null ? new Content() : presenter.content,
                new OnLoadListener<Content>() {
                    @Override
                    public void onLoadSucceed(List<Content> list, int count) {
                        presenter.onLoaded(start, list, count);
                    }

                    @Override
                    public void onLoadError(String error) {
                        presenter.onError(start);
                    }
                }, bean);
    }
}
