/*
 * Stacks a title TextView over a vertical RecyclerView of the column's contents, both built in
 * code, with a ContentAdapter over the given list.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.entry.Content;

import java.util.List;

import adapter.ContentAdapter;

/** One column of an issue: its name over its articles. */
public class ColumuView extends LinearLayout {

    public ColumuView(Context context, List<Content> contents, String columnName, RecyclerView.RecycledViewPool pool) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(columnName);
        addView(title);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // One pool shared among the column lists of a screen lets row views be reused from one
        // column to the next.
        list.setRecycledViewPool(pool);
        // Off so the inner list does not scroll by itself inside an outer scrolling parent.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(new ContentAdapter(context, contents));
        addView(list);
    }
}
