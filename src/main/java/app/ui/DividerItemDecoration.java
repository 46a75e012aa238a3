/*
 * Item decoration that reserves space after each RecyclerView child and paints a divider drawable
 * into it. The constructor picks the drawable and checks the orientation. getItemOffsets makes
 * room for the divider, and onDraw branches on the same orientation field. With 1 it draws a line
 * under each child across the padded width, and with 0 it draws a strip to the right of each child
 * down the padded height.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};
    protected Context context;
    protected Drawable divider;
    protected int orientation;

    public DividerItemDecoration(Context context, int orientation, int dividerRes) {
        this.context = context;
        // A dividerRes of 0 falls back to the platform's bright horizontal divider.
        if (dividerRes != 0) {
            this.divider = ContextCompat.getDrawable(context, dividerRes);
        } else {
            this.divider = ContextCompat.getDrawable(context, android.R.drawable.divider_horizontal_bright);
        }
        setOrientation(orientation);
    }

    public void drawVertical(Canvas canvas, RecyclerView recyclerView) {
        int paddingTop = recyclerView.getPaddingTop();
        int height = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            // Starting at the child's right edge plus its right margin puts the strip into the
            // space that getItemOffsets reserved.
            int right = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).rightMargin + childAt.getRight();
            this.divider.setBounds(right, paddingTop, this.divider.getIntrinsicHeight() + right, height);
            this.divider.draw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView) {
        if (this.orientation == 1) {
            drawHorizontal(canvas, recyclerView);
        } else {
            drawVertical(canvas, recyclerView);
        }
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted and anything else throws, so onDraw and getItemOffsets only
        // ever branch between these two values.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void drawHorizontal(Canvas canvas, RecyclerView recyclerView) {
        int paddingLeft = recyclerView.getPaddingLeft();
        int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();
        ArrowRefreshHeader arrowRefreshHeader = null;
        // Only an AppRecyclerView exposes its refresh header. For any other RecyclerView the
        // header stays null and no child is skipped.
        if (recyclerView instanceof AppRecyclerView) {
            arrowRefreshHeader = ((AppRecyclerView) recyclerView).getDefaultRefreshHeaderView();
        }
        // The last child gets no divider, and the pull-to-refresh header is skipped
        for (int i = 0; i < childCount - 1; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt != arrowRefreshHeader) {
                // Adding the bottom margin places the line below the child's margin, in the gap
                // added by getItemOffsets.
                int bottom = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).bottomMargin + childAt.getBottom();
                this.divider.setBounds(paddingLeft, bottom, width, this.divider.getIntrinsicHeight() + bottom);
                this.divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, int itemPosition, RecyclerView recyclerView) {
        // Example: with a divider 2 px tall in orientation 1, each item gets 2 px extra at its
        // bottom. In orientation 0 the divider's intrinsic width is added on the right instead.
        if (this.orientation == 1) {
            rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }
}
