/*
 * Shows the message hub with three entries: system notices, latest activities and content updates.
 * The launching intent supplies three unread counts, and a red dot appears beside each entry whose
 * count is non-zero. Tapping an entry logs an analytics event, hides that dot on this screen and
 * opens MessageListActivity with the matching noticeType (1, 2 or 4).
 */
package cn.dorvebex.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.analytics.AnalyticsEvents;

/**
 * @Description 我的消息
 **/
public class MessageTypeActivity extends BaseActivity {
    private ImageView adminDot,newDot,subscribeDot;
    /**
     * Read once in onCreate. A missing extra defaults to 0, so its dot stays hidden.
     */
    private int adminCount,newsCount,subscribeUpdCount;

    private void initViews(){
        setHeaderBack();
        setHeaderTitle("我的消息");
        adminDot = (ImageView) findViewById(R.id.red_dot_admin);
        newDot = (ImageView) findViewById(R.id.red_dot_new);
        subscribeDot = (ImageView) findViewById(R.id.red_dot_subscribe);
        findViewById(R.id.ll_msg_admin).setOnClickListener(v -> onAdminClick(v));
        findViewById(R.id.ll_subscribe_upd).setOnClickListener(v -> onSubscribeUpdClick(v));
        findViewById(R.id.ll_msg_new).setOnClickListener(v -> onNewsClick(v));
        if(adminCount!=0){
            adminDot.setVisibility(View.VISIBLE);
        }else{
            adminDot.setVisibility(View.GONE);
        }
        if(newsCount!=0){
            newDot.setVisibility(View.VISIBLE);
        }else{
            newDot.setVisibility(View.GONE);
        }
        if(subscribeUpdCount!=0){
            subscribeDot.setVisibility(View.VISIBLE);
        }else{
            subscribeDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);
        adminCount = getIntent().getIntExtra("adminCount",0);
        newsCount = getIntent().getIntExtra("newsCount",0);
        subscribeUpdCount = getIntent().getIntExtra("subscribeUpdCount",0);
        // Runs after the counts are read, because it sets the dots' visibility from them.
        initViews();
    }

    @SensorsDataInstrumented
    private void onAdminClick(View view){
        AnalyticsEvents.trackEvent("message_notice_click","我的消息-系统通知点击");
        // Hides the dot only in this view. Nothing here stores that the notices were seen, so a
        // new launch with a non-zero count shows it again.
        adminDot.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, MessageListActivity.class);
        intent.putExtra("noticeType",1);
        startActivity(intent);
        // Reports the click to the analytics SDK's view tracking after navigation has started.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @SensorsDataInstrumented
    private void onSubscribeUpdClick(View view){
        AnalyticsEvents.trackEvent("message_content_updates_click","我的消息-内容更新点击");
        subscribeDot.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, MessageListActivity.class);
        intent.putExtra("noticeType",4);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @SensorsDataInstrumented
    private void onNewsClick(View view){
        AnalyticsEvents.trackEvent("message_activity_click","我的消息-最新活动点击");
        newDot.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, MessageListActivity.class);
        intent.putExtra("noticeType",2);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}
