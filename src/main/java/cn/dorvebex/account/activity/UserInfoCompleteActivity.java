/*
 * Shows the signed-in user's profile fields and lets the user open an editor for each field,
 * unless the profile is being certified or is already certified. On every resume it reads the
 * stored token and nickname. If either is empty it launches a quick-login screen with request code
 * 1000; otherwise LoadProfileTask fetches the profile in the background, stores it in the shared
 * profile field, fills the text views, and caches email, mobile and profession branch id in user
 * preferences. The click handlers read that shared profile, so until a load succeeds they only
 * show a network-problem toast. The complete button runs CompleteCheckTask, which asks the server
 * whether the profile is complete, records the answer in preferences and finishes with RESULT_OK
 * or RESULT_CANCELED.
 */
package cn.dorvebex.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.account.model.CarClass;
import cn.dorvebex.account.model.CertifyStatus;
import cn.dorvebex.account.model.Company;
import cn.dorvebex.account.model.Profession;
import cn.dorvebex.account.model.School;
import cn.dorvebex.account.model.UserProfile;
import cn.dorvebex.account.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.account.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.account.userinfo.UserInfoEditActivity;
import cn.dorvebex.account.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.account.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.PreferenceUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

  public class UserInfoCompleteActivity extends BaseActivity {
    private Context context;
    private String token;
    private TextView nameText;
    private TextView schoolText;
    private TextView companyText;
    private TextView professionText;
    private TextView carClassText;
    private TextView emailText;
    private View nameLayout;
    private View schoolLayout;
    private View companyLayout;
    private View professionLayout;
    private View carClassLayout;
    private View emailLayout;
    private ProgressBar progressBar;
    /**
     * Most recently started profile load; onDestroy cancels it so its result is not applied to a
     * destroyed screen.
     */
    private LoadProfileTask loadTask;
    /**
     * Null until a load parses successfully, and replaced on each successful load; every row
     * handler checks it before reading any sub-object.
     */
    private UserProfile profile;
    /**
     * Holds the latest dialog from showMessageDialog so onDestroy can dismiss it.
     */
    private Dialog messageDialog;
    private Dialog pendingDialog;
    private View completeButton;
  
    /**
     * The views must be looked up before listeners are bound, because bindClickListeners
     * dereferences the layout fields that initViews fills.
     */
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.account_user_info_complete);
  
      this.context = this;
      this.token = PreferenceUtil.userPrefs.getString("user_token", "");
  
      initViews();
      bindClickListeners();
    }
  
    /**
     * Runs on first start and again after every return from an editor or the login screen, so the
     * profile is refetched and edits made in child screens appear here.
     */
    protected void onResume() {
      super.onResume();
      this.token = PreferenceUtil.userPrefs.getString("user_token", "");
      String nick = PreferenceUtil.userPrefs.getString("user_nick", "");
      // Both values must be non-empty to load; for example a token of "abc" with an empty nickname
      // still sends the user to login, whose result arrives in onActivityResult.
      if ((this.token.equals("")) || (nick.equals("")))
        startActivityForResult(new Intent(this.context, UserQuickLoginActivity.class), 1000);
      else {
        this.loadTask = new LoadProfileTask();
        this.loadTask.execute(new Object[0]);
      }
    }
  
    /**
     * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips onPostExecute,
     * so no view is touched after destruction.
     */
    protected void onDestroy() {
      super.onDestroy();
      if (this.loadTask != null) {
        this.loadTask.cancel(true);
        this.loadTask = null;
      }
      if (this.pendingDialog != null) {
        this.pendingDialog.dismiss();
        this.pendingDialog = null;
      }
      if (this.messageDialog != null) {
        this.messageDialog.dismiss();
        this.messageDialog = null;
      }
    }
  
    /**
     * Every item is reported as handled; only switchAccount closes the screen, and since no result
     * is set on that path the caller receives RESULT_CANCELED.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.switchAccount) {
        finish();
      }
      SensorsDataAutoTrackHelper.trackMenuItem(this, item);
      return true;
    }
  
    public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_user_info_complete_switch, menu);
      return true;
    }
  
    /**
     * The up arrow is hidden, so besides the menu item, leaving goes through onBackPressed and
     * reports a cancel.
     */
    private void initViews() {
      setHeaderTitle("完善个人信息");
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
  
      this.completeButton = findViewById(R.id.complete);
      // The progress bar id comes from a different R class than the other views, so both layouts'
      // ids must resolve in the inflated content.
      this.progressBar = ((ProgressBar)findViewById(com.dramelor.sdk.R.id.progress));
      this.nameText = ((TextView)findViewById(R.id.us_name));
      this.nameLayout = findViewById(R.id.us_name_layout);
      this.schoolText = ((TextView)findViewById(R.id.us_school));
      this.schoolLayout = findViewById(R.id.us_school_layout);
      this.companyText = ((TextView)findViewById(R.id.us_company));
      this.companyLayout = findViewById(R.id.us_company_layout);
      this.professionText = ((TextView)findViewById(R.id.us_profession));
      this.professionLayout = findViewById(R.id.us_profession_layout);
      this.carClassText = ((TextView)findViewById(R.id.us_carclass));
      this.carClassLayout = findViewById(R.id.us_carclass_layout);
      this.emailText = ((TextView)findViewById(R.id.us_email));
      this.emailLayout = findViewById(R.id.us_email_layout);
    }
  
    /**
     * Each field row applies the same checks in order: profile (and, for most rows, its
     * sub-object) loaded, then certifying, then certified, and only then launches an editor.
     * Because certifyStatus belongs to the whole profile, certification locks every row at once.
     * The editors save on their own; this screen only sees the change through the reload in
     * onResume.
     */
    private void bindClickListeners() {
      this.completeButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            // Each tap starts a fresh check task; its result decides whether the screen closes as
            // success or cancel.
            new UserInfoCompleteActivity.CompleteCheckTask().execute();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
      this.nameLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (UserInfoCompleteActivity.this.profile == null)
            UserInfoCompleteActivity.this.showToast("您的网络有些问题，请检查网络后重新试试");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFYING)
            UserInfoCompleteActivity.this.showMessageDialog("姓名正在认证中，无法修改");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFIED)
            UserInfoCompleteActivity.this.showMessageDialog("姓名已认证，无法修改");
          else {
            Bundle b = new Bundle();
            // Name and email share one editor screen; only the "type" value (2 here, 3 for email)
            // and the current value under "edit" differ between the two launches.
            b.putInt("type", 2);
            b.putString("edit", UserInfoCompleteActivity.this.profile.name);
            Intent i = new Intent(UserInfoCompleteActivity.this.context, UserInfoEditActivity.class);
            i.putExtras(b);
            UserInfoCompleteActivity.this.startActivity(i);
          }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
      this.schoolLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if ((UserInfoCompleteActivity.this.profile == null) || (UserInfoCompleteActivity.this.profile.school == null))
            UserInfoCompleteActivity.this.showToast("您的网络有些问题，请检查网络后重新试试");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFYING)
            UserInfoCompleteActivity.this.showMessageDialog("学校正在认证中，无法修改");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFIED)
            UserInfoCompleteActivity.this.showMessageDialog("学校已认证，无法修改");
          else {
            Bundle b = new Bundle();
            // Only the name is copied into a new School, so the editor receives just that field
            // rather than the loaded profile object.
            School school = new School();
            school.name = UserInfoCompleteActivity.this.profile.school.name;
            b.putSerializable("school", school);
            Intent i = new Intent(UserInfoCompleteActivity.this.context, UserInfoSchool1Activity.class);
            i.putExtras(b);
            UserInfoCompleteActivity.this.startActivity(i);
          }


            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
      });
      this.companyLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if ((UserInfoCompleteActivity.this.profile == null) || (UserInfoCompleteActivity.this.profile.company == null))
            UserInfoCompleteActivity.this.showToast("您的网络有些问题，请检查网络后重新试试");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFYING)
            UserInfoCompleteActivity.this.showMessageDialog("单位正在认证中，无法修改");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFIED)
            UserInfoCompleteActivity.this.showMessageDialog("单位已认证，无法修改");
          else {
            Bundle b = new Bundle();
            // Same pattern as the school row: a fresh Company carrying only the current name is
            // passed.
            Company company = new Company();
            company.name = UserInfoCompleteActivity.this.profile.company.name;
            b.putSerializable("company", company);
            Intent i = new Intent(UserInfoCompleteActivity.this.context, UserInfoCompany1Activity.class);
            i.putExtras(b);
            UserInfoCompleteActivity.this.startActivity(i);
          }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
      this.professionLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if ((UserInfoCompleteActivity.this.profile == null) || (UserInfoCompleteActivity.this.profile.profession == null))
            UserInfoCompleteActivity.this.showToast("您的网络有些问题，请检查网络后重新试试");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFYING)
            UserInfoCompleteActivity.this.showMessageDialog("专业背景正在认证中，无法修改");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFIED)
            UserInfoCompleteActivity.this.showMessageDialog("专业背景已认证，无法修改");
          else {
            Bundle b = new Bundle();
            // Same pattern again: a fresh Profession carrying only the current name is passed.
            Profession profession = new Profession();
            profession.name = UserInfoCompleteActivity.this.profile.profession.name;
            b.putSerializable("profession", profession);
            Intent i = new Intent(UserInfoCompleteActivity.this.context, UserInfoProfession1Activity.class);
            i.putExtras(b);
            UserInfoCompleteActivity.this.startActivity(i);
          }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
      this.carClassLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if ((UserInfoCompleteActivity.this.profile == null) || (UserInfoCompleteActivity.this.profile.carClass == null))
            UserInfoCompleteActivity.this.showToast("您的网络有些问题，请检查网络后重新试试");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFYING)
            UserInfoCompleteActivity.this.showMessageDialog("职称正在认证中，无法修改");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFIED)
            UserInfoCompleteActivity.this.showMessageDialog("职称已认证，无法修改");
          else {
            Bundle b = new Bundle();
            CarClass carClass = new CarClass();
            // Prefers fullTitle and falls back to title when fullTitle is empty. For example, an
            // empty fullTitle with a title of "T" passes "T", the same rule showProfile uses for
            // display.
            if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.profile.carClass.fullTitle))
              carClass.name = UserInfoCompleteActivity.this.profile.carClass.fullTitle;
            else {
              carClass.name = UserInfoCompleteActivity.this.profile.carClass.title;
            }
            b.putSerializable("carclass", carClass);
            Intent i = new Intent(UserInfoCompleteActivity.this.context, UserInfoCarclass1Activity.class);
            i.putExtras(b);
            UserInfoCompleteActivity.this.startActivity(i);
          }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
      this.emailLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (UserInfoCompleteActivity.this.profile == null)
            UserInfoCompleteActivity.this.showToast("您的网络有些问题，请检查网络后重新试试");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFYING)
            UserInfoCompleteActivity.this.showMessageDialog("邮箱正在认证中，无法修改");
          else if (UserInfoCompleteActivity.this.profile.certifyStatus == CertifyStatus.CERTIFIED)
            UserInfoCompleteActivity.this.showMessageDialog("邮箱已认证，无法修改");
          else if (UserInfoCompleteActivity.this.profile.emailBound == 1)
            UserInfoCompleteActivity.this.showMessageDialog("邮箱已绑定，无法修改");
          else {
            Bundle b = new Bundle();
            b.putInt("type", 3);
            b.putString("edit", UserInfoCompleteActivity.this.profile.email);
            Intent i = new Intent(UserInfoCompleteActivity.this.context, UserInfoEditActivity.class);
            i.putExtras(b);
            UserInfoCompleteActivity.this.startActivity(i);
          }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
      });
    }
  
    /**
     * Each call replaces the stored reference, so only the most recent dialog is dismissed by
     * onDestroy.
     */
    private void showMessageDialog(String messsage) {
      this.messageDialog = new com.afollestad.materialdialogs.f.a_2(this.context)
        .b(messsage)
        .d(ContextCompat.getColor(this.context, R.color.col_btn))
        .c("确定")
        .b(true)
        .c();

    }
  
    /**
     * Back always reports a cancel to the caller, never success.
     */
    public void onBackPressed() {
      finishWithResult(false);
    }
  
    /**
     * -1 and 0 are RESULT_OK and RESULT_CANCELED; the empty Intent carries no extras, so callers
     * can rely only on the result code.
     */
    private void finishWithResult(boolean success)
    {
      Intent it = new Intent();
      if (success) {
        setResult(-1, it);
      } else{
        setResult(0, it);
      }
      finish();
    }
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A successful login keeps this screen open so onResume loads the profile; any other
      // returning child result ends it: RESULT_OK (-1) counts as success, anything else as cancel.
      if (requestCode == 1000 && resultCode == -1) {
        // Returning keeps the screen open, and onResume, which runs after this callback, then
        // loads the profile with the new token.
        return;
      }
      finishWithResult(resultCode == -1);
    }
  
    /**
     * The error field is written on the worker thread and read in onPostExecute, which runs on the
     * UI thread only after doInBackground returns.
     */
    class CompleteCheckTask extends AsyncTask<Object, Void, String> {
      private Exception error;
  
      CompleteCheckTask()
      {
      }
  
      protected String doInBackground(Object[] params)
      {
        return fetchStatus(params);
      }
  
      protected void onPostExecute(String result) {
        showResult(result);
      }
  
      protected void onPreExecute() {
        super.onPreExecute();
        UserInfoCompleteActivity.this.progressBar.setVisibility(View.VISIBLE);
      }
  
      /**
       * A thrown exception is kept in error and the method returns null, so showResult must check
       * error before looking at the result.
       */
      protected String fetchStatus(Object[] params) {
        String result = null;
        try {
          result = UserApi.checkUserInfoComplete();
        }
        catch (Exception e) {
          this.error = e;
        }
        return result;
      }
  
      /**
       * Outcomes, in order: an exception shows its message and cancels; an empty reply cancels; a
       * non-empty err_msg shows that message and cancels; a data object stores the flag and
       * finishes with it. A reply with neither err_msg nor data leaves the screen open with the
       * progress bar hidden.
       */
      protected void showResult(String result) {
        UserInfoCompleteActivity.this.progressBar.setVisibility(View.GONE);
        if (this.error != null)
        {
          Toast.makeText(UserInfoCompleteActivity.this.context, this.error.getMessage(), 0).show();
          UserInfoCompleteActivity.this.finishWithResult(false);
        } else {
          if (TextUtils.isEmpty(result)) {
            UserInfoCompleteActivity.this.finishWithResult(false);
            return;
          }
          boolean complete = false;
          try {
            JSONObject json = new JSONObject(result);
            String message = json.optString("err_msg");
            if (!TextUtils.isEmpty(message)) {
              Toast.makeText(UserInfoCompleteActivity.this.context, message, 0).show();
              UserInfoCompleteActivity.this.finishWithResult(false);
              return;
            }
            JSONObject item = json.optJSONObject("data");
            if (item != null) {
              // Only the exact string "Y" counts; "y", "N" or a missing key all give false and
              // therefore RESULT_CANCELED.
              complete = item.optString("is_complete").equals("Y");
              SharedPreferences.Editor e = PreferenceUtil.userPrefs.edit();
              // Stored as 1 or 0 under is_user_profile_complete before finishing, so the flag is
              // saved whichever result code follows.
              e.putInt("is_user_profile_complete", complete ? 1 : 0);
              e.apply();
              UserInfoCompleteActivity.this.finishWithResult(complete);
            }
          }
          catch (Exception e)
          {
            // JSON parse failures also end the screen as a cancel, showing the exception message.
            Toast.makeText(UserInfoCompleteActivity.this.context, e.getMessage(), 0).show();
            UserInfoCompleteActivity.this.finishWithResult(false);
          }
        }
      }
    }
  
    /**
     * Connectivity is sampled once on the UI thread before the request. showProfile checks it
     * first, so an offline device gets the network-settings toast even when the request also
     * failed.
     */
    class LoadProfileTask extends AsyncTask<Object, Void, String>
    {
      private Exception error;
      private boolean networkAvailable = false;
  
      LoadProfileTask()
      {
      }
  
      protected String doInBackground(Object[] args)
      {
        return fetchProfile(args);
      }
  
      protected void onPostExecute(String json) {
        showProfile(json);
      }
  
      protected void onPreExecute() {
        // a network type of 0 means there is no connection
        this.networkAvailable = (NetworkUtil.getNetworkType(UserInfoCompleteActivity.this.context) != 0);
      }
  
      /**
       * Uses the token read in onResume; a failure is kept in error and null is returned, matching
       * CompleteCheckTask's convention.
       */
      protected String fetchProfile(Object[] args) {
        String json = null;
        try {
          // The second argument is passed as null.
          json = UserApi.getUserInfo(UserInfoCompleteActivity.this.token, null);
        } catch (Exception e) {
          this.error = e;
        }
        return json;
      }
  
      protected void showProfile(String json) {
        // Returning early leaves profile unchanged, so the row handlers keep working from the last
        // successful load, or show the network toast if there was none.
        if (!this.networkAvailable) {
          UserInfoCompleteActivity.this.showToast("当前网络不可用，请检查网络设置");
          return;
        }
  
        if (this.error != null) {
          UserInfoCompleteActivity.this.showToast(this.error.getMessage());
          return;
        }
        try {
          // A reply that fails to parse, or a profile missing its school, company, profession or
          // carClass object, throws and ends in the generic catch below.
          JSONObject obj = new JSONObject(json);
          JSONObject data = obj.optJSONObject("data");
          // profile is assigned before the views are filled, so if a later step throws, the click
          // handlers already see the new profile while some text views still show earlier values.
          UserInfoCompleteActivity.this.profile = new UserProfile(data);
          UserInfoCompleteActivity.this.nameText.setText(UserInfoCompleteActivity.this.profile.name);
          // Display name wins when present, otherwise the plain name is shown; for example an
          // empty displayName with name "S" shows "S".
          if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.profile.school.displayName))
            UserInfoCompleteActivity.this.schoolText.setText(UserInfoCompleteActivity.this.profile.school.displayName);
          else {
            UserInfoCompleteActivity.this.schoolText.setText(UserInfoCompleteActivity.this.profile.school.name);
          }
          if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.profile.company.displayName))
            UserInfoCompleteActivity.this.companyText.setText(UserInfoCompleteActivity.this.profile.company.displayName);
          else {
            UserInfoCompleteActivity.this.companyText.setText(UserInfoCompleteActivity.this.profile.company.name);
          }
          UserInfoCompleteActivity.this.professionText.setText(UserInfoCompleteActivity.this.profile.profession.name);
          // commit() writes synchronously on the UI thread, unlike the apply() calls elsewhere, so
          // the branch id is on disk before the next line runs.
          PreferenceUtil.userPrefs.edit().putInt("user_profession_branchid", UserInfoCompleteActivity.this.profile.professionBranchId).commit();
          if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.profile.carClass.fullTitle))
            UserInfoCompleteActivity.this.carClassText.setText(UserInfoCompleteActivity.this.profile.carClass.fullTitle);
          else {
            UserInfoCompleteActivity.this.carClassText.setText(UserInfoCompleteActivity.this.profile.carClass.title);
          }
          // An empty email shows a placeholder and leaves any previously cached user_email in
          // place.
          if (TextUtils.isEmpty(UserInfoCompleteActivity.this.profile.email)) {
            UserInfoCompleteActivity.this.emailText.setText("暂无");
          } else {
            UserInfoCompleteActivity.this.emailText.setText(UserInfoCompleteActivity.this.profile.email);
            SharedPreferences.Editor e = PreferenceUtil.userPrefs.edit();
            e.putString("user_email", UserInfoCompleteActivity.this.profile.email);
            e.apply();
          }
  
          // Mobile is cached only when present, so an earlier stored value survives a reply
          // without one.
          if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.profile.mobile)) {
            SharedPreferences.Editor e = PreferenceUtil.userPrefs.edit();
            e.putString("user_mobile", UserInfoCompleteActivity.this.profile.mobile);
            e.apply();
          }
        }
        catch (Exception e)
        {
          // Every parse or display failure gets this single generic network-error toast, with no
          // detail from the exception.
          UserInfoCompleteActivity.this.showToast("网络错误");
        }
      }
    }
  }
