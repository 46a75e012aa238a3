/*
 * TabActivity that adds a sliding menu by delegating to SlidingActivityHelper and reports pauses
 * and resumes to Baidu Mobile Statistics. The helper is created in onCreate and then receives the
 * post-create, save-state and key-up calls. Because of this, setContentView, findViewById and
 * addBehindView must run after onCreate. Every setContentView overload ends in the three-argument
 * one, which registers the content with the helper as the view above the menu.
 */
package cn.dorvebex.android.common.base;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mobstat.StatService;

import slidingmenu.SlidingActivityHelper;

public class BaseSlidingTabActivity extends TabActivity {
    private SlidingActivityHelper mHelper;

    public void addBehindView(View view, LayoutParams params) {
        this.mHelper.setBehindContentView(view, params);
    }

    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Falls back to the helper's lookup when the activity's own hierarchy has no view with
        // this id.
        return v != null ? v : this.mHelper.findViewById(id);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mHelper = new SlidingActivityHelper(this);
        this.mHelper.onCreate(savedInstanceState);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = this.mHelper.onKeyUp(keyCode, event);
        // The helper sees the key first; the activity handles it only when the helper returns
        // false.
        return b ? b : super.onKeyUp(keyCode, event);
    }

    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.mHelper.onPostCreate(savedInstanceState);
    }

    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mHelper.onSaveInstanceState(outState);
    }

    public void setBehindContentView(View view) {
        this.addBehindView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(int id) {
        // Inflates with a null parent, so the next overload gives the root MATCH_PARENT layout
        // params.
        this.setContentView(this.getLayoutInflater().inflate(id, (ViewGroup)null));
    }

    public void setContentView(View v) {
        this.setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View v, LayoutParams params) {
        super.setContentView(v, params);
        this.mHelper.registerAboveContentView(v, params);
    }
}
