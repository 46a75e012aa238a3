/*
 * Helpers for screens whose layout includes the app_header views. The title, back-button and
 * visibility helpers look their views up by id on every call and do nothing when the layout lacks
 * them, so they only work after setContentView. The class also sets up a transparent status bar
 * and hides the soft keyboard.
 */
package cn.dorvebex.emrandroid.base;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvebex.emrandroid.R;

/** Screens of the MR module: the app_header title bar and the keyboard. */
public class BaseCompatActivity extends AppCompatActivity {

    protected void setHeaderTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.app_header_title);
        // The view is null before setContentView or in a layout without app_header_title, and the
        // title is then dropped without any error.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setHeaderTitle(int resId) {
        // resId must be a string resource; it is resolved with getString and then passed to the
        // String overload.
        setHeaderTitle(getString(resId));
    }

    /** Shows the header's back button, which closes the screen. */
    protected void setHeaderBack() {
        View back = findViewById(R.id.app_header_left);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void setHeaderVisible(boolean visible) {
        View titleView = findViewById(R.id.app_header_title);
        // The title's parent view is treated as the whole header, so hiding it hides every sibling
        // of the title as well. GONE also gives its space back to the layout.
        if (titleView != null && titleView.getParent() instanceof View) {
            ((View) titleView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Lets the screen draw under a transparent status bar, with dark status bar icons. */
    protected void setWin4TransparentStatusBar() {
        Window window = getWindow();
        // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LIGHT_STATUS_BAR
        // makes the icons dark. setStatusBarColor only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    protected void hideKeyboard(InputMethodManager inputMethodManager) {
        View focus = getCurrentFocus();
        // When no view has focus there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
