// Stand-in for SlidingMenu's activity helper: puts the activity's content above the behind view in a
// com.slidingmenu.lib.SlidingMenu (the stand-in beside it); Back closes an open menu.
package slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
    private static final String MENU_SHOWING = "SlidingActivityHelper.menuShowing";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View aboveView;
    private View behindView;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        if (aboveView == null || behindView == null) {
            throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate");
        }
        ViewGroup parent = (ViewGroup) aboveView.getParent();
        if (parent != null) {
            parent.removeView(aboveView);
        }
        // This stub adds the menu inside the activity's content frame, whereas the library's
        // helper calls attachToActivity, which can also wrap the whole window.
        slidingMenu.setContent(aboveView);
        slidingMenu.setMenu(behindView);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(slidingMenu,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (savedInstanceState != null && savedInstanceState.getBoolean(MENU_SHOWING)) {
            slidingMenu.showMenu(false);
        }
    }

    public void setBehindContentView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        behindView = view;
    }

    public void registerAboveContentView(View view, LayoutParams params) {
        aboveView = view;
    }

    /**
     * This stub searches only the behind view, so ids in the above content give null here, while
     * the library's helper searches the whole SlidingMenu.
     */
    public View findViewById(int id) {
        return behindView != null ? behindView.findViewById(id) : null;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
            return true;
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(MENU_SHOWING, slidingMenu.isMenuShowing());
    }
}
