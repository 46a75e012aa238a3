/*
 * An EditText that searches when the keyboard's search action fires. search() rejects blank input
 * with a toast; otherwise it puts the words into where through applyWords, records them in the
 * history table, then sends message 1 to mHandler so the screen can run the query. setWhere must
 * be called before the first search; the handler is optional. Subclasses change how the words
 * enter the Where by overriding applyWords.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dramelor.sdk.entry.DbHistory;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Where;

import app.util.ToastUtils;
import db.DaoProvider;

/**
 * The article search box: the words searched go into where (in the plain search field) and into
 * the search history, then message 1 goes to the screen's handler.
 */
public class Zh_Search_Edit_View extends LinearLayout {

    public final EditText editText;
    public Where where;
    public Handler mHandler;

    public Zh_Search_Edit_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware key press arrives as both down and up events; only the down runs the
            // search, so one press searches once. An IME action arrives with a null event and
            // searches directly.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            search(editText.getText().toString().trim());
            return true;
        });
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void search(String words) {
        // Blank or whitespace-only input shows a toast and stops: nothing is stored and no message
        // is sent.
        if (TextUtils.isEmpty(words)) {
            ToastUtils.showToast(getContext(), "搜索不能为空");
            return;
        }
        // The Where is updated before the history row is written, which reads where's source.
        applyWords(words);
        DbHistory history = new DbHistory();
        history.history = words;
        history.dbform = where.getDbFrom();
        history.creat = System.currentTimeMillis();
        // History rows from this box always carry type 2.
        history.type = 2;
        DaoProvider.getHistoryDao().insert(history);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Default: one condition on the plain search field, handed to where.addOneSearchField.
     */
    void applyWords(String words) {
        SearchFiledItem item = new SearchFiledItem(SearchFiled.getSearchFiled());
        item.setFiledvalue(words);
        where.addOneSearchField(item);
    }
}
