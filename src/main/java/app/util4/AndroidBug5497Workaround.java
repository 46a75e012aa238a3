/*
 * Resizes an activity's content view while the soft keyboard hides part of the window. attach
 * registers a global-layout listener that records the content height on the first layout. On every
 * layout after that, it compares the visible window frame with the root view height. It then
 * either shrinks the view to the visible area or restores the recorded height.
 */
package app.util4;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, call AndroidBug5497Workaround.attach(activity);

    private boolean layoutPending = true;
    private final int statusBarHeight;
    private final Activity activity;
    private final View contentView;
    private final FrameLayout.LayoutParams contentLayoutParams;
    private int previousHeight;
    private int originalHeight;

    private AndroidBug5497Workaround(Activity activity) {
        int statusBarHeightResourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen",
                "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        this.activity = activity;
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The anonymous listener holds a reference to this object, which keeps it alive even
        // though attach discards the instance.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutPending) {
                    originalHeight = contentView.getHeight();
                    layoutPending = false;
                }
                resizeContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new AndroidBug5497Workaround(activity);//run the init method.
    }

    private int computeVisibleHeight() {
        Rect resultRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(resultRect);
        return resultRect.bottom - resultRect.top;
    }

    private void resizeContent() {
        int newHeight = computeVisibleHeight();
        // previousHeight starts at 0, so the first layout always runs this block; later, only a
        // change in visible height triggers a relayout.
        if (newHeight != previousHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - newHeight;
            // A hidden area larger than a quarter of the root view is treated as the soft keyboard
            if (heightDifference > (rootViewHeight / 4)) {
                // For example, with a 2000 px root and 1200 px visible, the difference of 800
                // exceeds 500, so the height becomes 1200 plus the status bar height.
                contentLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight;
            } else {
                contentLayoutParams.height = originalHeight;
            }
            contentView.requestLayout();
            previousHeight = newHeight;
        }
    }
}
