/*
 * Fills list rows from a list of items and lets a subclass decide which items match a typed query.
 * The caller's list is kept in items as the full source, and the adapter shows its own copy of it.
 * When a query runs, ItemFilter builds the list of matches from items on the filter's worker
 * thread. publishResults then replaces the shown copy with those matches. An empty or null query
 * brings back every item.
 */
package app.adapter4;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * The full source that every query starts from. Filtering only changes the adapter's shown
     * copy, so this list keeps all items.
     */
    private List<T> items;

    private Filter filter;

    public FilterableArrayAdapter(Context context, int resource, T[] objects) {
        this(context, resource, 0, objects);
    }

    public FilterableArrayAdapter(
            Context context,
            int resource,
            int textViewResourceId,
            T[] objects
    ) {
        // Wraps the array in a new ArrayList, so items is not backed by the caller's array.
        this(context, resource, textViewResourceId, new ArrayList<T>(Arrays.asList(objects)));
    }

    public FilterableArrayAdapter(
            Context context,
            int resource,
            int textViewResourceId,
            List<T> objects
    ) {
        // The superclass gets its own copy to show. clear and addAll in publishResults change only
        // that copy, never items.
        super(context, resource, textViewResourceId, new ArrayList<T>(objects));
        this.items = objects;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every filter request goes through the same
        // instance.
        if (filter == null) filter = new ItemFilter();
        return filter;
    }

    /**
     * Called on the filter's worker thread with a non-empty query. Return true to keep the item in
     * the results.
     */
    protected abstract boolean matchesFilter(T item, String filter);

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            // Takes a snapshot so the loop works on a fixed list even if items is changed
            // meanwhile.
            ArrayList<T> tempList = new ArrayList<T>(items);
            List<T> matched;

            FilterResults filterResults = new FilterResults();

            if (filterText != null && filterText.length() > 0) {
                final String filterString = filterText.toString();

                matched = new ArrayList<T>();
                for (T item : tempList) {
                    if (matchesFilter(item, filterString)) matched.add(item);
                }

                filterResults.count = matched.size();
                filterResults.values = matched;

            } else {
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            }

            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();

            // Zero matches leave the adapter empty and invalidate the list instead of notifying a
            // change.
            if (results.count > 0) {
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
