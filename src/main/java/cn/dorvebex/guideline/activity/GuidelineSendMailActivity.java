/*
 * Lets the user email a guide to one or more addresses typed or picked as tokens in a contact
 * field. Every token change rebuilds tokensText as a comma-terminated list, and past recipients
 * are stored as one comma-separated string in this activity's private SharedPreferences and shown
 * as tappable tags. The intent extra is_dramelor picks the send path: "N" runs PrepareSendTask to
 * get a ticket and then SendEmailTask, while any other value sends one address through the SDK
 * with a 10-second countdown that falls back to the same two tasks. When the cached email or nick
 * is missing, FetchUserInfoTask loads the profile before the subject and contacts are filled in.
 * Without a login token, the send click starts a quick-login check, and MessageHandler opens the
 * matching login screen.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.adapter4.FilterableArrayAdapter;
import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import async.QuickLoginUnionCheckTask;
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.PersonBean;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.view.ContactsCompletionView;
import cn.dorvebex.guideline.view.TagLayoutView;
import cn.dorvebex.guideline.view.TokenCompleteTextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.OnSendEmailListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import model2.UserProfile;

import org.json.JSONObject;

/**
 * 指南pdf文件发送邮件
 */

public class GuidelineSendMailActivity extends BaseActivity implements TokenCompleteTextView.TokenListener<PersonBean> {
    /**
     * Token field holding the chosen recipients; its add and remove callbacks keep tokensText in
     * step.
     */
    private ContactsCompletionView contactsView;
    /**
     * Built by setupContacts: the user's own address first when known, then the history addresses
     * in stored order.
     */
    private PersonBean[] personArray;
    /**
     * Default values; the "N" branch of onCreate overwrites both fields from intent extras, and
     * both are passed to ApiClient.sendEmail.
     */
    private String fileType="guide";
    private String fileId="";
    private String subject;
    private PrepareSendTask prepareTask;
    private SendEmailTask sendTask;
    /**
     * Comma-terminated copy of tokensText until the trailing comma is cut just before sending;
     * sendCountDown's fallback also reads it.
     */
    private String recipients;
    private Context appContext;
    private String userToken;
    private FetchUserInfoTask userInfoTask;
    private String userEmail;
    private String userName;
    private String userNick;
    /**
     * Intent extra is_dramelor; onSendClick sends through the server tasks when it equals "N" and
     * through the SDK otherwise.
     */
    private String isDramelor;
    private ArrayAdapter<PersonBean> contactAdapter;
    private String guideTitle;
    private Long guideId;
    private Integer guideType;
    private TextView headerTitle;
    private Toolbar toolbar;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    /**
     * In-memory mirror of the stored history string, newest address first; it starts empty and
     * loadHistoryEmails replaces it when history exists.
     */
    private List<String> historyEmails;
    /**
     * Serializable extra "content", read only on the non-"N" path and handed to the SDK send call.
     */
    private Content dramelorContent;
    private TagLayoutView tagLayout;
    private String deviceId;
    private TextView sendButton;
    private MessageHandler messageHandler;
    private String regSource="guide_email";
    private String category;
    private EditText recipientEdit,subjectEdit;
    private RelativeLayout captureContainer;
    private String branchName;
    private long branchId;
    /**
     * Int extra "fee", reported to analytics as is_free.
     */
    private int fee;
    /**
     * Holds the recipients as each token's text followed by a comma, for example "a,b," for two
     * tokens, or "" for none.
     */
    private TextView tokensText;
    /**
     * Inflated once in initViews and reused as the custom view of tipToast.
     */
    private View captureView;
    /**
     * Created on the first showCustomToast call and reused afterwards, so a new tip replaces the
     * text of the same toast.
     */
    private Toast tipToast;

    /**
     * Called last in onCreate, so messageHandler already exists before a click can start the
     * quick-login check.
     */
    private void bindListeners() {
        sendButton.setOnClickListener(this::onSendClick);
    }

    private void initViews(){
        sendButton = findViewById(R.id.ebook_send_email_btn);
        sendButton.setVisibility(View.VISIBLE);
        tokensText = findViewById(R.id.tokens);
        toolbar = findViewById(R.id.toolbar);
        headerTitle = findViewById(R.id.app_header_title);
        headerTitle.setText("邮件");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Used only as the parent for inflating captureView, so its layout params resolve; the
        // view is not attached to it.
        captureContainer = new RelativeLayout(this);
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        //提示框布局
        captureView = inflater.inflate(R.layout.layout_capture_word, captureContainer, false);
        // The recipient field is set up with the other views, so a tag tapped before the profile
        // has arrived adds to it; setupContacts then only gives it the contacts and the first one.
        contactsView = findViewById(R.id.searchView);
        contactsView.setSearchEnabled(false);
        contactsView.setTokenListener(this);
        contactsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // At most five recipients; going past the limit triggers the limited listener below, which
        // shows the max-contacts tip.
        contactsView.setTokenLimit(5);
        contactsView.setCompletionEnabled(false);//关闭自动填充

        contactsView.setOnTokenLimitedListener(this::showMaxContactsTip);
        tagLayout = findViewById(R.id.contact_tags);
        // Needs historyEmails to be loaded, which is why onCreate calls loadHistoryEmails before
        // initViews.
        refreshTagViews();//刷新收件人标签布局
    }

    /**
     * 移除收件人标签
     * @param v 标签项View
     * @param historyEmail 收件人邮箱
     */
    @SensorsDataInstrumented
    private void removeRecipientTag(View v, String historyEmail, View view) {
        // Example: with a stored "a,b," removing "b" writes "a,". The trailing comma in the match
        // follows the stored format, where every entry ends with a comma. v is the tag to drop
        // from the layout, and view is the tapped delete icon that is reported to analytics.
        historyEmails.remove(historyEmail);
        String emailListStr = preferences.getString("key_search_history_keyword", "");
        if(emailListStr.contains(historyEmail+",")){
            String newEmailListStr = emailListStr.replace(historyEmail+",","");
            prefsEditor.putString("key_search_history_keyword", newEmailListStr);
            prefsEditor.commit();
        }
        tagLayout.removeView(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSendClick(View v) {
        userToken = AppApplication.getUserToken();
        if (TextUtils.isEmpty(userToken)){
            // The check runs with the device id; MessageHandler opens quick union login for what
            // 1000 and code login for what 1001.
            new QuickLoginUnionCheckTask(messageHandler).execute(deviceId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        subject = subjectEdit.getText().toString()
                .trim();
        if(TextUtils.isEmpty(subject)){
            showCustomToast("邮件主题不能为空！");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //填写多个email时，确保正确获取到输入框中的最后一个邮箱地址
        contactsView.clearFocus();
        this.recipients = tokensText.getText().toString();//tokensText已经只包含email集合信息

        if(this.recipients== null || this.recipients==""){
            sendButton.setEnabled(true);
            showToast("收件人不能为空！");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //存在无效邮箱地址时提示
        sendButton.setEnabled(false);
        String invalidEmails = filterInvalidEmails(this.recipients);
        if (!TextUtils.isEmpty(invalidEmails)){
            // The list of invalid addresses ends with a comma, which is cut before the message, so
            // "x,y," becomes "x,y" followed by the invalid-address text.
            showToast(invalidEmails.substring(0, invalidEmails.length() - 1)+"是无效的邮箱！");
            sendButton.setEnabled(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //验证邮箱有效后持久化保存
        saveRecipients(this.recipients);
        //重新构建联系人标签
        refreshTagViews();
        //添加数据埋点事件
        if(!TextUtils.isEmpty(category)){
            Map<String, Object> properties = new HashMap<>();
            properties.put("cat", category);
            properties.put("title", guideTitle);
            properties.put("guide_id", guideId);
            properties.put("branch_id", branchId);
            properties.put("branch_name", branchName);
            properties.put("is_free", fee);
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideEmailSendClick, "G-邮件-发送点击", properties);
        }else{
            //pdf 邮件
            AnalyticsEvents.trackEvent("guide_pdf_email_send_click", "G-pdf-邮件-发送点击");
        }
        //去掉分隔符，发送邮箱指南
        this.recipients = recipients.substring(0, recipients.length() - 1);
        if(isDramelor.equals("N")){
            prepareTask = new PrepareSendTask(this.recipients, subject);
            prepareTask.execute();
        } else{
            sendViaDramelor(this.recipients);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Rebuilds every tag from historyEmails in list order. The delete icon on a tag removes that
     * history entry, and tapping the tag adds the address as a token.
     */
    public void refreshTagViews() {
        //清空之前构造的标签布局
        tagLayout.removeAllViews();

        if (!historyEmails.isEmpty() && historyEmails.size()>0) {
            for (int i = 0; i < historyEmails.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 10, 10);
                View tagView = getLayoutInflater().inflate(R.layout.layout_deletable_view, tagLayout, false);
                tagView.setLayoutParams(lp);

                tagView.setTag(i);
                tagLayout.addView(tagView);

                // The address string is captured per tag rather than read by index, because
                // removing a tag shifts the indexes in historyEmails.
                final String historyEmail = historyEmails.get(i);
                TextView label = tagView.findViewById(R.id.tv_content);
                View deleteIcon = tagView.findViewById(R.id.iv_delete);
                label.setText(historyEmails.get(i));
                //删除标签按钮点击事件
                deleteIcon.setOnClickListener(v -> {
                    removeRecipientTag(tagView, historyEmail, v);
                });
                //点击联系人标签自动添加到收件人数组中
                tagView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // The token name is the fixed text "name"; only the address comes from
                        // history.
                        PersonBean personBean = new PersonBean("name",historyEmail);
                        contactsView.addToken(personBean);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }
    /**
     * The array length is one for a known user email plus one per history entry, with a minimum of
     * one. Example: a known email and two history entries give three slots, with the user's own
     * address at index 0. If the email is empty but history exists, the first history address
     * takes slot 0.
     */
    public void setupContacts() {
        //初始化收件人联系人列表
        int emailSize = TextUtils.isEmpty(userEmail)?0:1;
        int historySize = (historyEmails !=null && historyEmails.size()>0 )?historyEmails.size():0;
        //联系人数组长度
        int contactsLen = emailSize+historySize;
        if(TextUtils.isEmpty(userEmail)){
            if(historyEmails==null || historyEmails.size()<=0)
                personArray = new PersonBean[1];
            else personArray = new PersonBean[contactsLen];
        }else personArray = new PersonBean[contactsLen];
        int i = 0;
        //邮箱姓名取@前部分
        if(!TextUtils.isEmpty(userEmail)){
            // This local name hides the field; it is the part before the @, so an address "me@x"
            // gives "me".
            String userName = userEmail.split("@")[0];
            personArray[i++] = new PersonBean(userName,userEmail);
        }
        if(historyEmails !=null && historyEmails.size()>0 ) {
            for (int j = 0; j < historyEmails.size(); j++) {
                String historyEmailStr = historyEmails.get(j);
                String name = historyEmailStr.split("@")[0];
                personArray[i++] = new PersonBean(name,historyEmailStr);
            }
        }

        // Filtering is a case-insensitive prefix match on the name or the address, so a filter of
        // "Me" matches an address starting with "me".
        contactAdapter = new FilterableArrayAdapter<PersonBean>(this,
                R.layout.person_layout, personArray) {

            @Override
            protected boolean matchesFilter(PersonBean item, String filter) {
                String lowerCaseFilter = filter.toLowerCase();
                return item.getName().toLowerCase().startsWith(lowerCaseFilter) ||
                        item.getEmail().toLowerCase().startsWith(lowerCaseFilter);
            }


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list hands one in and inflates a new one only
                // otherwise.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.person_layout, parent, false);
                }
                PersonBean p = getItem(position);
                ((TextView)convertView.findViewById(R.id.name)).setText(p.getName());
                ((TextView)convertView.findViewById(R.id.email)).setText(p.getEmail());
                return convertView;
            }
        };
        contactsView.setAdapter(contactAdapter);
        // Pre-adds the first contact as a recipient: the user's own address when known, otherwise
        // the newest history entry.
        contactsView.addToken(personArray[0]);
    }
    //显示收件人达到上限
    private void showMaxContactsTip() {
        ToastUtils.showShort(getString(R.string.text_send_mail_max_contact));
    }
    //通过SDK发送，每次仅支持单个邮箱
    private void sendViaDramelor(String recipients) {
        // Example: "a,b" splits into 2 parts and is refused with the single-address message, and
        // the button is enabled again.
        if(recipients.split(",").length>1){
            ToastUtils.showShort("本指南每次仅支持单个邮箱发送");
            sendButton.setEnabled(true);
            return;
        }
        //倒计时10秒，到时自动切换到本平台发送
        sendCountDown.start();
        showDialog("正在发送", GuidelineSendMailActivity::dismissDialog);
        DramelorSDK.getDramelorApiInstance().toSendEmail(recipients, dramelorContent, new OnSendEmailListener() {
            @Override
            public void onSendEmailError(String s) {
                hideDialog();
                showCustomToast(s);
            }

            @Override
            public void onSendEmailSucceed() {
                hideDialog();
                showCustomToast("邮件发送成功");
                sendCountDown.cancel();
                // Success finishes the activity, so no further sends can happen from this screen.
                GuidelineSendMailActivity.this.finish();
            }
        });
    }
    /**
     * Passed as the dialog callback on both send paths; it only dismisses the dialog.
     */
    private static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }
    /**
     * Runs for 10000 ms with a 1000 ms tick. Example: 9400 ms left gives 9400/1000+1 = 10 seconds,
     * so the remaining count is rounded up. Each tick is only logged.
     */
    CountDownTimer sendCountDown = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int)(millisUntilFinished/1000+1);
            LogUtil.logDebug(TAG, second+"倒计时");
        }

        @Override
        public void onFinish() {
            // Uses the activity's recipients field, which onSendClick has already cut to "a" form,
            // together with the current subject.
            hideDialog();
            //10秒内未发送成功，切换到本平台进行发送
            prepareTask = new PrepareSendTask(recipients, subject);
            prepareTask.execute();
        }
    };

    private static boolean isValidEmail(String email){
        if(email == null || email =="")
            return false;
        // The pattern is compiled again on each call; filterInvalidEmails calls this once per
        // address.
        Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        return emailPattern.matcher(email).matches();
    }
    private void updateRecipientsText() {
        // Every token adds its trimmed text and a comma, so a non-empty result always ends in a
        // comma; the send code strips that last character.
        StringBuilder sb = new StringBuilder();
        for (Object token : contactsView.getObjects()) {
            sb.append(token.toString().trim()).append(",");
        }
        tokensText.setText(sb);
    }
    @Override
    public void onTokenAdded(PersonBean token) {
        updateRecipientsText();
    }

    @Override
    public void onTokenRemoved(PersonBean token) {
        updateRecipientsText();
    }

    public void loadHistoryEmails() {
        // Reads the same key that saveRecipients and removeRecipientTag write.
        String emailListStr = preferences.getString("key_search_history_keyword", "");
        //若邮件收件人历史不为空，加载本地邮箱地址
        if(!TextUtils.isEmpty(emailListStr)){
            List<String> emails = new ArrayList<>();
            //用逗号隔开
            String[] emailArray = emailListStr.split(",");
            for (String item:emailArray
            ) {
                emails.add(item);
            }
            historyEmails = emails;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_email);
        appContext = this;
        userToken = AppApplication.getUserToken();
        // Cached profile values, which FetchUserInfoTask refreshes and writes back.
        userEmail = ConfigPreferences.userConfig.getString("user_email", "");
        userNick = ConfigPreferences.userConfig.getString("user_nick", "");
        //当前Activity私有的SharedPreferences
        preferences = getPreferences(Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        historyEmails = new ArrayList<>();
        recipientEdit = findViewById(R.id.recipient_et);
        subjectEdit = findViewById(R.id.subject_et);
        loadHistoryEmails();//加载历史邮箱地址
        deviceId = DeviceInfo.ConfigLoader.getDeviceId();
        // The views come first: setupContacts below adds the first recipient, which writes tokensText.
        initViews();

        if(getIntent()!=null){
            isDramelor = getIntent().getStringExtra("is_dramelor");
            guideTitle = getIntent().getStringExtra("title");
            category = getIntent().getStringExtra("cat");
            // The "N" path reads the guide, branch and file extras used by the server send and
            // analytics. branchId is read as an int extra and widened to the long field.
            if(isDramelor.equals("N")){
                guideId = getIntent().getLongExtra("guide_id",0);
                guideType = getIntent().getIntExtra("guide_type",0);
                branchName = getIntent().getStringExtra("branch_name");
                fileType = getIntent().getStringExtra("fileType");
                fileId = getIntent().getStringExtra("file_id");
                branchId = getIntent().getIntExtra("branch_id",0);
                fee = getIntent().getIntExtra("fee",0);
                recipientEdit.setText("临床指南");
            }
            else{
                guideId = getIntent().getLongExtra("guide_id",0);
                guideType = getIntent().getIntExtra("guide_type",0);
                dramelorContent = (Content) getIntent().getSerializableExtra("content");
                recipientEdit.setText("中华医学会");
            }
        }
        // "Y" only needs an email, because its subject is the bare title. Any other value takes
        // the second branch, which needs both email and nick for the prefixed subject. When the
        // required value is missing, the profile is fetched and the task fills the subject and
        // contacts.
        if(isDramelor.equals("Y")){
            if(!TextUtils.isEmpty(userEmail)){
                subjectEdit.setText(guideTitle);
                setupContacts();
            }else{
                userInfoTask = new FetchUserInfoTask();
                userInfoTask.execute();
            }
        }else{
            if(!TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(userNick)){
                subjectEdit.setText(userNick+"发送给您一份临床指南:"+guideTitle);
                setupContacts();
            }else{
                userInfoTask = new FetchUserInfoTask();
                userInfoTask.execute();
            }
        }

        // The weak reference keeps queued messages from holding the activity alive.
        WeakReference<GuidelineSendMailActivity> context = new WeakReference<>(GuidelineSendMailActivity.this);
        messageHandler =  new MessageHandler(context);
        bindListeners();
    }
    /**
     * 弱引用Activity的Handler
     */
    private static class MessageHandler extends Handler {
        private WeakReference<GuidelineSendMailActivity> activityRef;
        private MessageHandler(WeakReference<GuidelineSendMailActivity> weakReference){
            this.activityRef = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null){
                return;
            }
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1000){
                UserInfo userInfo = (UserInfo) msg.obj;
                Intent intent = new Intent(activityRef.get().appContext, UserLoginQuickUnionActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("userInfo", userInfo);
                extras.putString("deviceId", activityRef.get().deviceId);
                extras.putString("regSource", activityRef.get().regSource);
                intent.putExtras(extras);
                activityRef.get().startActivityForResult(intent, 12);
            }else if (1001 == what){
                LoginHelper.startLoginCodeActivity(activityRef.get().appContext, activityRef.get().regSource);
            }
        }
    }
    /**
     * 重写onDestroy方法清理Handler中的消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除所有回调和消息
        messageHandler.removeCallbacksAndMessages(null);
    }
    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button hides the soft keyboard first; the superclass then handles the
                // item as usual.
                if (contactsView != null) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(contactsView.getWindowToken(), 0);
                }
                break;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * 把emails设置到联系人搜索列表中
     * @param recipients
     */
    public void saveRecipients(String recipients) {
        String recipientStr = recipients.substring(0,recipients.length()-1);
        String[] recipientsArray = recipientStr.split(",");

        // Read once and then updated locally, so the check against already stored addresses sees
        // the ones added earlier in this loop.
        String emailListStr = preferences.getString("key_search_history_keyword", "");
        if(recipientsArray == null || recipientsArray.length<=0){
            return;
        }
        for (int i=0; i<recipientsArray.length; i++) {
            if (TextUtils.isEmpty(recipientsArray[i]))
                continue;
            if(emailListStr.contains(recipientsArray[i]))//历史记录中已包含该email
                continue;
            //将收件人中的email，保存到缓存中
            emailListStr = recipientsArray[i]+","+emailListStr;
            prefsEditor.putString("key_search_history_keyword", emailListStr);
            prefsEditor.commit();
            historyEmails.add(0, recipientsArray[i]);
        }
    }
    /**
     * 自定义提示
     * @param tip
     */
    protected void showCustomToast(String tip){
        // The text view belongs to the shared captureView, so setting the text also updates a
        // toast that is already showing.
        TextView textView = captureView.findViewById(R.id.text_tick);
        textView.setTextSize(16);
        if (tipToast == null) {
            tipToast = new Toast(this);
            tipToast.setDuration(Toast.LENGTH_SHORT);
            tipToast.setGravity(Gravity.CENTER,0,0);
            tipToast.setView(captureView);
        }

        textView.setText(tip);
        tipToast.show();
    }
    /**
     * 过滤掉无效邮箱地址，并返回
     * @return
     */
    public String filterInvalidEmails(String originEmails){
        StringBuffer invalidEmailsBuffer = new StringBuffer();
        if(originEmails!=null || originEmails!="") {
            String[] recipientsArray = originEmails.substring(0, originEmails.length() - 1).split(",");
            if (recipientsArray != null && recipientsArray.length > 0){
                for (int i = 0; i < recipientsArray.length; i++) {
                    if (TextUtils.isEmpty(recipientsArray[i]))
                        continue;
                    String recipientEmail = recipientsArray[i];
                    boolean isValidEmail = isValidEmail(recipientEmail.trim());

                    if (!isValidEmail){
                        invalidEmailsBuffer.append(recipientEmail).append(",");
                    }
                }
            }
        }
        return invalidEmailsBuffer.toString();
    }

    /**
     * onPreExecute records whether a network exists, where type 0 means none, and doInBackground
     * fetches the profile with the token. onPostExecute reports no network or the error; otherwise
     * it fills the fields, sets the subject and runs setupContacts.
     */
    class FetchUserInfoTask extends AsyncTask<Object, Integer, String> {

        private Exception lastError = null;
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = DorvebexApi.getUserInfo(userToken, null);
            } catch (Exception e) {
                lastError = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
            } else if (lastError != null) {
                showToast(lastError.getMessage());
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject jsonData = json.optJSONObject("data");
                    UserProfile wDetail = new UserProfile(jsonData);
                    userEmail = wDetail.email;
                    userName = wDetail.name;
                    userNick = wDetail.nick;
                    // For "N", a subject is set only when guideTitle is non-empty. If the name and
                    // nick are both empty it is the bare title; otherwise it is the nick, the
                    // fixed prefix text and the title.
                    if(isDramelor.equals("N")){
                        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userNick) && !guideTitle.isEmpty()){
                            subjectEdit.setText(userNick+"发送给您一份临床指南:"+guideTitle);
                        }
                        else if(!TextUtils.isEmpty(userName) && TextUtils.isEmpty(userNick) && !guideTitle.isEmpty()){
                            subjectEdit.setText(userNick+"发送给您一份临床指南:"+guideTitle);
                        }
                        else if(TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userNick)  && !guideTitle.isEmpty()){
                            subjectEdit.setText(userNick+"发送给您一份临床指南:"+guideTitle);
                        }
                        else if(TextUtils.isEmpty(userName) && TextUtils.isEmpty(userNick)  && !guideTitle.isEmpty()){
                            subjectEdit.setText(guideTitle);
                        }
                    }
                    //主题仅为指南标题，不加前缀
                    else{
                        subjectEdit.setText(guideTitle);
                    }
                    // Runs after userEmail is set, so the fetched address becomes the first
                    // contact.
                    setupContacts();
                    //更新指南中涉及到的保存的用户信息
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putString("user_email", wDetail.email);
                    editor.putString("user_nick", wDetail.nick);
                    editor.apply();
                } catch (Exception e) {
                    showToast("网络错误");
                }
            }
        }
        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtils.getNetworkType(appContext);
            networkAvailable = networkType != 0;
        }
    }
    /**
     * First step of the server send: it asks for a ticket with the user token, then starts
     * SendEmailTask with its own copies of the recipients and subject.
     */
    class PrepareSendTask extends com.artifex.mupdfdemo.AsyncTask<Object, Integer, String> {
        private Exception error;
        private String recipients, subject;

        public PrepareSendTask(String recipients, String subject) {
            this.recipients = recipients;
            this.subject = subject;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = ApiClient.prepareSendEmail(userToken);
            }catch (Exception e){
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null){
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)){
                showToast("发送失败");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The cast throws if data is not a string, and the catch below turns that into a
                // toast.
                String ticket = (String) json.get("data");
                json.optString("err_msg");
                sendTask = new SendEmailTask(ticket, recipients, subject);
                sendTask.execute();
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }
    /**
     * Second step of the server send. It shows the progress dialog first. The request is made only
     * when guideId and guideType are both non-null and non-zero; otherwise the result stays null,
     * and onPostExecute hides the dialog, enables the button and returns without a message.
     */
    class SendEmailTask extends com.artifex.mupdfdemo.AsyncTask<Object, Integer, String> {
        private Exception error;
        public  String ticket, recipients, subject;

        public SendEmailTask(String ticket, String recipients, String subject) {
            this.ticket = ticket;
            this.recipients = recipients;
            this.subject = subject;
        }

        @Override
        protected void onPreExecute() {
            showDialog("正在发送", GuidelineSendMailActivity::dismissDialog);
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if(guideId != null && guideId != 0 &&guideType != null &&guideType != 0) {
                    result = ApiClient.sendEmail(userToken, ticket, recipients, subject,
                            guideId, guideType,fileId,fileType, AppUtils.getVersionName(appContext));
                }

            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            sendButton.setEnabled(true);
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // Example: a response with an empty err_msg shows the sent message, while a
                // response with no err_msg key shows the failure default. The activity finishes in
                // both cases.
                String errMsg = json.optString("err_msg", "邮件发送失败");
                if(!TextUtils.isEmpty(errMsg)){
                    showCustomToast(errMsg);
                }else{
                    showCustomToast("邮件已发送");
                }
                finish();
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }
}
