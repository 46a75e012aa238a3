/*
 * An activity with defaulted fields for a source type, id, mode, module name and URL; its only
 * override forwards creation to the superclass.
 */
package cn.dorvebex.emrandroid.emractivity;

import android.os.Bundle;
import android.os.PersistableBundle;

import cn.dorvebex.emrandroid.base.BaseCompatActivity;

public class ViewWebActivity extends BaseCompatActivity {

    private int sourceType = 0;
    private int sourceId = 0;
    protected int mode = 0;
    private String moduleName = "activity";
    private String sourceUrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);


    }
}
