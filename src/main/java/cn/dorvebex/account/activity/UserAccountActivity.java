/*
 * Shows the signed-in user's account page. onCreate first reads the stored token, user id and
 * nickname. It then binds the header and views and wires the back and logout buttons. The
 * nickname, username line, user id and avatar are filled only when both token and nickname are
 * non-empty; otherwise the layout's own defaults stay visible. Logout clears user data through the
 * guideline DAO, wipes every key in the shared preferences and closes the page.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.db.DaoFactory;
import cn.dorvebex.guideline.db.GuidelineDao;
import cn.dorvebex.guideline.common.util.AppPreferences;

import com.d.a.b.c_2;
import com.d.a.b.d_2;

public class UserAccountActivity extends BaseActivity {
	
	private Context context;
	private Button backButton, logoutButton;
	private CircleImageView avatarView;
	private String appId, userNick;
	private long userId;
	private TextView userIdView, nickView, nameView;
	private GuidelineDao userManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account);
        this.context = this;
		
        // These three calls must come before the check below, which reads the loaded fields and
        // writes to the bound views.
        loadUserInfo();
		initViews();
		setListeners();
		if(!appId.equals("") && !userNick.equals("")){
			nickView.setText(userNick);
			nameView.setText(String.format(context.getResources().getString(R.string.user_account_username),userNick));
			userIdView.setText(String.format(context.getResources().getString(R.string.user_account_userid),String.valueOf(userId)));
            String avatar = AppPreferences.preferences.getString("user_avatar", "");
            if(!TextUtils.isEmpty(avatar)) {
                // replace the size suffix after the last "_" to load the middle-size avatar
                String size = "middle";
                // Example: ".../avatar_small" becomes ".../avatar_middle"; a URL with no "_" is
                // loaded unchanged.
                if (avatar.lastIndexOf("_") >= 0) avatar = avatar.substring(0, avatar.lastIndexOf("_") + 1) + size;
                c_2 options = new c_2.a_2()
                        .b(R.mipmap.default_user_avatar_middle)
                        .a(true).b(true)
                        .a();
                d_2.a().a(avatar, avatarView, options);
            }
		}
		
    }

	private void loadUserInfo() {
		appId = AppApplication.getToken();
		// A missing "user_id" parses the default "0" to 0; a stored non-numeric value would throw
		// NumberFormatException out of onCreate.
		userId = Long.parseLong(AppPreferences.preferences.getString("user_id", "0"));
		userNick = AppPreferences.preferences.getString("user_nick", "");
	}

	private void initViews() {
        setHeaderTitle("我的账号");
        backButton = (Button) findViewById(R.id.app_header_left);
        backButton.setBackgroundResource(R.drawable.header_btn_back);
        backButton.setVisibility(View.VISIBLE);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
        userIdView = (TextView) findViewById(R.id.tv_userid);
        nickView = (TextView) findViewById(R.id.tv_user_name0);
        nameView = (TextView) findViewById(R.id.tv_user_name1);
        logoutButton = (Button) findViewById(R.id.btn_logout);
	}

	private void setListeners() {
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				UserAccountActivity.this.finish();
			}
		});
		logoutButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// The DAO is obtained on each logout click, not at creation.
					userManager = DaoFactory.getGuidelineDao(getApplicationContext());
					userManager.clearUserData();
					SharedPreferences.Editor editor = AppPreferences.preferences.edit();
					// clear() drops every key in these preferences, including user_id, user_nick
					// and user_avatar, not just the login fields; commit() writes synchronously
					// before the page closes.
					editor.clear();
					editor.commit();
				} catch (Exception e) {
					// Any failure is shown as a toast, and the page still finishes below.
					showToast(e.getMessage());
				}
				finish();
			}
		});
	}
}
