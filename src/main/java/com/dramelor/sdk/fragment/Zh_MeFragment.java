package com.dramelor.sdk.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.activity.ZhMeActivity;

import adapter.SelectableAdapter;

/**
 * One tab of "my" screen: its list, or, while the list is empty, the tab's empty state (image,
 * title, message and a button to where such items are found).
 */
public class Zh_MeFragment extends BaseFragment {

    /** Told when the last row is deleted from the list. */
    public interface EmptyListener {
        void onEmpty();
    }

    /** Told when the last row is moved out of the list. */
    public interface EmptyListHandler {
        void onListEmpty();
    }

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ZhMeActivity.TabItem item;
    private RecyclerView listView;
    private View emptyView;

    /** The tab's adapter, layout and empty state; the adapter tells this fragment when it empties. */
    public void initList(SelectableAdapter adapter, RecyclerView.LayoutManager layoutManager, ZhMeActivity.TabItem item) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.item = item;
        adapter.dataListener = new ListState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        root.addView(listView);

        LinearLayout empty = new LinearLayout(inflater.getContext());
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(inflater.getContext());
        image.setImageResource(item.emptyImageRes);
        TextView title = new TextView(inflater.getContext());
        title.setText(item.emptyTitle);
        TextView message = new TextView(inflater.getContext());
        message.setText(item.emptyMessage);
        TextView button = new TextView(inflater.getContext());
        button.setText(item.emptyButtonText);
        button.setOnClickListener(item.onClickListener);
        empty.addView(image);
        empty.addView(title);
        empty.addView(message);
        empty.addView(button);
        root.addView(empty);
        emptyView = empty;
        showEmpty(adapter.getItemCount() == 0);
        return root;
    }

    private void showEmpty(boolean empty) {
        if (listView != null) {
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the empty state or the list as the adapter's rows come and go. */
    private class ListState implements SelectableAdapter.DataListener, EmptyListener, EmptyListHandler {
        @Override
        public void onDataChange() {
            showEmpty(true);
        }

        @Override
        public void onDataAvailable() {
            showEmpty(false);
        }

        @Override
        public void onEmpty() {
            showEmpty(true);
        }

        @Override
        public void onListEmpty() {
            showEmpty(true);
        }
    }
}
