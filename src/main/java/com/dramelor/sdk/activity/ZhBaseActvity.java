/*
 * Gives the SDK's screens a shared lifecycle. onCreate closes a screen with a toast unless the
 * manager context, appid, appkey and a user id are set, and it skips the user id check for classes
 * listed in listNotNeedUser. After the checks it sets the layout from getLayout, wires the common
 * header views, then calls initView and then initData, so subclasses can use mContext, tv_title
 * and tv_advance from initView. Screens that get this far are pushed onto ActivityStack and
 * removed in onDestroy, with each lifecycle step logged under the class name.
 */
package com.dramelor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.WeakHandler;
import app.util.ActivityStack;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.mvp.MvpActivity;
import com.dramelor.sdk.view.ZhRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础Activity
 */
public abstract class ZhBaseActvity extends MvpActivity {
    /**
     * Simple name of the runtime subclass, used as the prefix of every log line here.
     */
    public final String ACTIVITY_NAME =getClass().getSimpleName();
    public Context mContext;
    public ZhRecyclerView zhRecyclerView;
    public View mRootView;
    public WeakHandler<Context> weakHandler;
    /**
     * Set near the end of onCreate and read in onDestroy for the time-on-screen log.
     */
    public long startTime;
    public long endTime;
    public TextView tv_title,tv_advance;

    public abstract void initView();
    public abstract void initData();
    public abstract int getLayout();
    /**
     * Hook that runs after the checks and before setContentView; empty by default.
     */
    public void doBeforeSetLayout(){};
    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        if(DramelorManager.getContext()==null){
            ToastUtils.showToast(this,"请先初始化Context");
            finish();
            return;
        }
        if(TextUtils.isEmpty(DramelorManager.appid)||TextUtils.isEmpty(DramelorManager.appkey)){
            ToastUtils.showToast( this,"请先初始化appid和appkey" );
            finish();
            return;
        }
        // Passes when the class simple name is in listNotNeedUser or a userId is set; otherwise
        // the screen closes.
        if (!(DramelorSDK.listNotNeedUser.contains(getClass().getSimpleName())||!TextUtils.isEmpty(DramelorSDK.userId))) {
            ToastUtils.showToast(this,"请先初始化userid");
            finish();
            return;
        }
        weakHandler = new WeakHandler<>(this);
        mContext =weakHandler.get();
        doBeforeSetLayout();
        setContentView(getLayout());
        View vg = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        mRootView = vg;
        AppUtils.isAvailable();
        // Without the phone-state permission the screen closes after the layout is set, before any
        // header wiring or initView.
        if(!AppUtils.hasPhoneStatePermission()){
            ToastUtils.showToast(DramelorManager.getContext(),"您没有获取电话状态的权限！");
            finish();
            return;
        }
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                File css = new File( AppUtils.zipDir(),"mobile_content.css");
                File js = new File( AppUtils.zipDir(),"jquery-1.7.js");
                File js2 = new File( AppUtils.zipDir(),"css_cma_qikan_art.js");
                List<File> tem = new ArrayList<>();
                tem.add( css );
                tem.add( js );
                tem.add( js2 );
                // If any of the three files is missing, the whole asset root is copied into zipDir
                // once and the loop stops. Nothing is copied when all three exist, and because
                // this runs in the background, the files may not exist yet when onCreate returns.
                for(File file : tem){
                    if(!file.exists()){
                        FileUtils.copyAssetsDir( mContext,"",AppUtils.zipDir() );
                        break;
                    }
                }
            }
        });

        // The layout's root view is set to fit system windows so the content sits below the status
        // bar coloured next.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        if (contentView.getChildCount() > 0) {
            contentView = (ViewGroup) contentView.getChildAt(0);
            if (contentView != null) {
                contentView.setFitsSystemWindows(true);
            }
        }

        FileUtils.setStatusBarColor( this,Color.WHITE);
        FileUtils.setLightStatusBar( this,3,true );

        // Registered only after passing every check above, and unregistered in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        DramelorManager.Log(ACTIVITY_NAME+":onCreate");
        startTime = System.currentTimeMillis();

        // 通用头部的返回键，需要退出当前任务并返回的，这里都是使用这个初始化
        View titleLeft = this.findViewById( R.id.back );
        // Layouts without a back view skip this. Where it exists, a tap finishes the screen
        // directly rather than going through onBackPressed.
        if(titleLeft!=null){
            titleLeft.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhBaseActvity.this.finish();
                }
            });
        }
        tv_title = findViewById(R.id.zh_title);
        tv_advance = findViewById(R.id.advancesearch);
        // Only layouts holding the advancesearch view get this link, and a subclass can still hide
        // it in initView, which runs later.
        if(tv_advance!=null)
            tv_advance.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, ZhAdvancedSearchActivity.class ));
                }
            });
        // Runs after the header fields are found so subclasses can use them.
        initView();
        initData();
        // netState becomes true only when the active network is mobile or Wi-Fi, that type reports
        // CONNECTED, and the active info is available. Any other case, including no active
        // network, shows the toast but leaves the screen open.
        boolean netState = false;
        if(mContext!=null) {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null) {
                if ((info.getType() == ConnectivityManager.TYPE_MOBILE) && (connManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE ).getState() == NetworkInfo.State.CONNECTED)) {
                    netState = info.isAvailable();
                } else if ((ConnectivityManager.TYPE_WIFI == info.getType()) && (connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ).getState() == NetworkInfo.State.CONNECTED)) {
                    netState = info.isAvailable();
                }
            }
        }

        if(!netState){
            ToastUtils.showToast(mContext,"网络不可用，请检查网络后刷新");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // Destroying ZhHomeActivity also calls exitApp on the stack, after this screen has been
        // removed from it.
        if(this.getClass().getSimpleName().equals("ZhHomeActivity")){
            ActivityStack.getInstance().exitApp();
        }
        DramelorManager.Log(ACTIVITY_NAME+":onDestroy");
        endTime = System.currentTimeMillis();
        // Integer division gives whole seconds, so 2500 ms logs as 2s.
        DramelorManager.Log(ACTIVITY_NAME+"共用时长："+":"+(endTime-startTime)/1000+"s");
        if(weakHandler!=null){
            // A null token matches everything, so every pending callback and message is cleared.
            weakHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        DramelorManager.Log(ACTIVITY_NAME+":onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        DramelorManager.Log(ACTIVITY_NAME+":onResume");
    }
}
