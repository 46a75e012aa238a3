/*
 * Shows search results for a query handed over in the intent by adding a ZhSearchFragment built
 * with newInstanceWithSwitch and flag 1. The title comes from the Where's source code: 0, 1 and 2
 * get library names, and any other code gets the advanced-search string.
 */
package com.dramelor.sdk.activity;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramelor.sdk.R;
import com.dramelor.sdk.fragment.ZhSearchFragment;
import com.dramelor.sdk.http.cnki.OdataBean;

public class ZhSearchResultActivity extends ZhBaseActvity {


    public OdataBean odataBean = new OdataBean();

    public ZhSearchFragment searchFragment;

    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;


    @Override
    public int getLayout() {
        return R.layout.zh_activity_searchresult;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The intent must carry intent_odata; with no extra this is null and the next lines throw
        // NullPointerException.
        odataBean = (OdataBean) getIntent().getSerializableExtra("intent_odata");
        findViewById(R.id.advancesearch).setVisibility(View.GONE);
        // Codes 0 to 2 name a library; any other code counts as an advanced search.
        if(odataBean.getWhere().getDbFromCode() == 0){
            tv_title.setText("指南库");
        }else  if(odataBean.getWhere().getDbFromCode() == 1){
            tv_title.setText("病例库");
        }else  if(odataBean.getWhere().getDbFromCode() == 2){
            tv_title.setText("文献库");
        }else{
            tv_title.setText(mContext.getString(R.string.zh_advance_search));
        }

        searchFragment = ZhSearchFragment.newInstanceWithSwitch(odataBean,1);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.framelayout, searchFragment);
        transaction.commit();


    }

}
