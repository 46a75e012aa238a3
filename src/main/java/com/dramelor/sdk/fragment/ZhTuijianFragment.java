/*
 * Builds a plain RecyclerView in code with a HotContentAdapter that starts on an empty list, then
 * asks DramelorSdkImpl for one ranking. The listener's success callback puts the delivered rows
 * into the adapter. The request is made on every onCreateView, so a re-created view loads again.
 */
package com.dramelor.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;

import java.util.ArrayList;
import java.util.List;

import adapter.HotContentAdapter;
import app.download.DramelorSdkImpl;

/** The most read articles of this month (type 0) or of this quarter (type 1). */
public class ZhTuijianFragment extends BaseFragment {

    /**
     * The type travels in the arguments bundle, which the platform keeps across fragment
     * re-creation; any value but 1 gives the monthly list.
     */
    public static ZhTuijianFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ZhTuijianFragment fragment = new ZhTuijianFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        final HotContentAdapter adapter = new HotContentAdapter(inflater.getContext(), new ArrayList<Content>());
        list.setAdapter(adapter);
        OnLoadListener<Content> listener = new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> contents, int count) {
                // Swaps in the delivered list rather than appending, so a later callback replaces
                // all rows; count is not used.
                adapter.contents = contents;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadError(String error) {
            }
        };
        // Arguments are null when the fragment was made without newInstance; that case, like type
        // 0, takes the monthly branch.
        if (getArguments() != null && getArguments().getInt("type") == 1) {
            DramelorSdkImpl.getInstance().getQuarterlyRankingList(listener);
        } else {
            DramelorSdkImpl.getInstance().getMonthlyRankingList(listener);
        }
        return list;
    }
}
