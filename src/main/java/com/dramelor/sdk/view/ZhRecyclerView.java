/*
 * Hosts a RecyclerView inside a SwipeToLoadLayout, with a centered ProgressBar and a replaceable
 * empty view stacked over it in one FrameLayout. Callers set the adapter, layout manager and
 * decorations through the pass-through methods and reach refresh and load-more through
 * getSwipeToLoadLayout(). The show methods keep exactly one of the three children visible: list,
 * loading or empty. The constructor adds a default empty view before the first show() call,
 * because show() reads emptyView unguarded.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.view.swipetoloadlayout.SwipeToLoadLayout;

/**
 * The SDK's list: a RecyclerView under pull-to-refresh and load-more, shown in one of three states
 * (loading, empty, list).
 */
public class ZhRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final SwipeToLoadLayout swipeToLoadLayout;
    private final ProgressBar loadingView;
    private View emptyView;

    public ZhRecyclerView(Context context) {
        this(context, null);
    }

    public ZhRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // The SwipeToLoadLayout adds the RecyclerView as its own child and watches its scrolling
        // for load-more.
        swipeToLoadLayout = new SwipeToLoadLayout(context, recyclerView);
        addView(swipeToLoadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        // Added after the list, so the spinner draws above it, centered at its natural size.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Zh_RecycleclyView_EmptyView defaultEmpty = new Zh_RecycleclyView_EmptyView(context);
        defaultEmpty.setTv_title("暂无数据");
        setEmptyView(defaultEmpty);
        // Starts in the list state; this must come after setEmptyView, since show() calls
        // emptyView.setVisibility.
        showListView();
    }

    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** Replaces the view shown when the list is empty. */
    public void setEmptyView(View view) {
        // The old empty view leaves the layout, so only one empty view is ever a child here.
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added hidden; only show(emptyView) makes it visible.
        view.setVisibility(GONE);
    }

    public void showLoadingView() {
        show(loadingView);
    }

    public void showEmptyView() {
        show(emptyView);
        // showButton(true) still keeps the button hidden when it has no text, so a caller-supplied
        // view without setBt shows title and description only.
        if (emptyView instanceof Zh_RecycleclyView_EmptyView) {
            ((Zh_RecycleclyView_EmptyView) emptyView).showButton(true);
        }
    }

    /** The empty view without its button. */
    public void showEmptyView_onlyText() {
        show(emptyView);
        if (emptyView instanceof Zh_RecycleclyView_EmptyView) {
            ((Zh_RecycleclyView_EmptyView) emptyView).showButton(false);
        }
    }

    public void showListView() {
        show(swipeToLoadLayout);
    }

    /**
     * Compares by identity: the matching child becomes VISIBLE and the other two GONE.
     */
    private void show(View shown) {
        swipeToLoadLayout.setVisibility(shown == swipeToLoadLayout ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
    }
}
