/*
 * A search box that, in place of one plain field, rewrites the Where with a condition for each
 * journal search field, all holding the same words.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;

/** The journal search box: the words are looked for in every journal search field. */
public class Zh_Search_Edit_Site_View extends Zh_Search_Edit_View {

    public Zh_Search_Edit_Site_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setHint("搜索期刊");
    }

    /**
     * Clears every existing condition, then adds one item per field in listSearchSiteWhere, each
     * joined with "or", so a match in any field counts.
     */
    @Override
    void applyWords(String words) {
        where.ClearSearchField();
        for (SearchFiled filed : SearchFiled.listSearchSiteWhere) {
            SearchFiledItem item = new SearchFiledItem(filed);
            item.setAnd_Or_Not("or");
            item.setFiledvalue(words);
            where.addSearchField(item);
        }
    }
}
