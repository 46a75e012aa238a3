/*
 * Click handler that captures a daily QA view holder, an item position, an option and the views it
 * changes at construction, then on each click forwards them with the clicked view to
 * DailyQaViewHolder.onOptionClick. The field named adapter holds that view holder. position is
 * stored once, so it keeps the value passed at construction even if the row later moves.
 */
package app.inject.dailyqa;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.dailyqa.DailyQaAdapter;
import cn.dorvebex.guideline.dailyqa.DailyQaOption;

public final class DailyQaOptionClickListener implements View.OnClickListener {
    public final DailyQaAdapter.DailyQaViewHolder adapter;
    public final int position;
    public final DailyQaOption option;
    public final Context context;
    public final FrameLayout container;
    public final TextView textView;

    public DailyQaOptionClickListener(DailyQaAdapter.DailyQaViewHolder adapter, int position, DailyQaOption option,
                                      Context context, FrameLayout container, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.option = option;
        this.context = context;
        this.container = container;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        DailyQaAdapter.DailyQaViewHolder.onOptionClick(adapter, position, option, context, container, textView, view);
    }
}
