package mvp;

import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.http.cnki.OdataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an article search page by page: a search starts over at row 0, each later page is appended;
 * offset is the number of rows shown and total the number the server has.
 */
public class SearchPresenter extends BasePresenter {
    public Content content;
    public OdataBean odataBean;
    public int offset;
    public int total;
    public List<Content> results = new ArrayList<>();

    public SearchPresenter() {
        model = new SearchModel(this);
    }

    public void search(OdataBean bean) {
        odataBean = bean;
        bean.start = 0;
        ((SearchModel) model).query(bean);
    }

    /** A page of rows from row start. */
    public void onLoaded(int start, List<Content> list, int count) {
        if (start == 0) {
            results = new ArrayList<>();
        }
        if (list != null) {
            results.addAll(list);
        }
        offset = results.size();
        total = count;
        SearchView view = (SearchView) getView();
        if (view == null) {
            return;
        }
        view.stopRefreshing();
        if (results.isEmpty()) {
            view.showEmpty();
        } else {
            view.showSearchResult(results, total);
        }
    }

    public void onError(int start) {
        SearchView view = (SearchView) getView();
        if (view == null) {
            return;
        }
        view.stopRefreshing();
        if (start == 0) {
            results = new ArrayList<>();
            offset = 0;
            view.showEmpty();
        }
    }
}
