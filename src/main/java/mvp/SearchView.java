/*
 * Callbacks the search presenter uses to report page results, an empty state and the end of a
 * refresh.
 */
package mvp;

import com.dramelor.sdk.entry.Content;

import java.util.List;

/** The search result screen. */
public interface SearchView extends MvpView {
    void showEmpty();

    void showNoData();

    void showSearchResult(List<Content> contents, int total);

    void stopRefreshing();
}
