/*
 * Abstract base fragment that gives its subclasses busy-dialog handling, login gating, toolbar
 * setup, a permission-settings prompt and analytics lifecycle hooks. The busy dialog is one shared
 * instance from BusyDialogHolder. showBusyDialog adds it through the child fragment manager only
 * when canShow reports that it is neither added nor pending, and dismissBusyDialog removes it if
 * it is added. onStop (except during a configuration change) and onDestroy both dismiss it.
 * ResultObserver links this to observed status values, and the ensureUserInfo methods hand a
 * missing login to LoginHandler through a quick-login check task.
 */
package cn.dorvebex.android.common.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.ui2.Status;
import app.util2.DeviceInfo;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import async.QuickLoginUnionCheckTask;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.BusyDialog;
import ui.option.DialogAction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description: 基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Fully qualified name of the runtime subclass, so each subclass logs under its own tag.
     */
    protected String logTag = getClass().getName();

    public int state = 0;

    public boolean loaded = false;

    /**
     * Returns true only when a user token is already stored. Otherwise it loads the device id,
     * starts an asynchronous quick-login check keyed by that id, and returns false so the caller
     * can stop before doing work that needs a login. The task reports back through LoginHandler,
     * which holds the activity weakly so a closed activity is not kept alive.
     */
    protected boolean ensureUserInfo() {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            String deviceId = DeviceInfo.configLoader.load();
            new QuickLoginUnionCheckTask(new LoginHandler(new WeakReference(getActivity()), deviceId)).execute(deviceId);
            return false;
        }
        return true;
    }

    /**
     * Same as ensureUserInfo, but passes from to LoginHandler as the registration source, which it
     * forwards to whichever login screen it opens.
     */
    protected boolean ensureUserInfoFrom(String from) {
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            String deviceId = DeviceInfo.configLoader.load();
            new QuickLoginUnionCheckTask(new LoginHandler(new WeakReference(getActivity()), deviceId, from)).execute(deviceId);
            return false;
        }
        return true;
    }

    /**
     * Dismisses the shared dialog only when it is added. dismissAllowingStateLoss lets this run
     * from onStop or onDestroy after state has been saved, where a plain dismiss can throw.
     */
    protected void dismissBusyDialog() {
        BusyDialog dialog = BusyDialogHolder.getBusyDialog();
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    protected void hideKeyboard(InputMethodManager inputMethodManager, View decorView) {
        if (decorView != null) {
            // The flags argument 2 is InputMethodManager.HIDE_NOT_ALWAYS; nothing happens when
            // decorView is null.
            inputMethodManager.hideSoftInputFromWindow(
                    decorView.getWindowToken(), 2);
        }
    }

    /**
     * Both views are optional: the title is set only if app_header_title exists, and the toolbar
     * becomes the action bar only if the layout has one. The cast requires the host to be an
     * AppCompatActivity.
     */
    protected void setupHeader(View layout, String title, boolean displayHome) {
        TextView tittle = (TextView) layout.findViewById(R.id.app_header_title);
        if (tittle != null) {
            tittle.setText(title);
        }

        Toolbar toolbar = (Toolbar) layout.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Clears the toolbar's own title so only the header TextView shows text.
            toolbar.setTitle("");
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(displayHome);
        }
    }

    protected void showBusyDialog() {
        // Skips the show when the fragment is detached or its activity is finishing, since the
        // transaction would have no usable host.
        if (getActivity() != null && !getActivity().isFinishing()) {
            BusyDialog dialog = BusyDialogHolder.getBusyDialog();
            // Already shown, or a show is still pending; showing the shared instance again would
            // add it twice.
            if (!BusyDialogHolder.canShow())
                return;
            try {
                // The child fragment manager makes the dialog belong to this fragment rather than
                // to the activity.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction t = fm.beginTransaction();
                t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialog.show(t, "BusyDialog");
            } catch (Exception e) {
                LogUtil.logInfo("BaseFragment", "showBusyDialog failed: " + e.getMessage());
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose text formats permission into text_never_ask_storage. The
     * positive button opens this app's system details settings with requestCode; the negative
     * button calls mListener if one was given.
     */
    public void showPermissionDeniedDialog(final String permission, final int requestCode, final NeverAskListener mListener) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(String.format(getString(R.string.text_never_ask_storage), permission))
                .positiveText("去授权")
                .negativeText("取消")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));

                        // 检查是否有可用的Activity
                        List<ResolveInfo> resolveInfoList = getActivity().getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        // Starts settings only when some activity resolves the intent, which
                        // avoids ActivityNotFoundException; the dialog is dismissed either way.
                        if(resolveInfoList != null && resolveInfoList.size() > 0) {
                            startActivityForResult(intent, requestCode);
                        }
                        materialDialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                if (mListener != null) {
                    mListener.onNeverAskNegative();
                }
            }
        }).show();
    }

    protected void showToast(String message) {
        ToastUtils.showWithDuration(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a busy dialog left open by this fragment so it does not outlive the fragment.
        dismissBusyDialog();
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        /*配置变更引起的停止不关闭加载框*/
        if (!(getActivity() == null || getActivity().isChangingConfigurations())) {
            dismissBusyDialog();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Called when the user declines to open settings from showPermissionDeniedDialog.
     */
    public interface NeverAskListener {
        void onNeverAskNegative();
    }

    /**
     * Shows or hides the busy dialog according to the observed status
     *
     * @param <T>
     */
    public class ResultObserver<T> implements Observer<T> {
        /**
         * Other values, including null, are ignored and leave the dialog as it is. On Failure the
         * dialog is dismissed before the toast shows the failure's message.
         */
        @Override
        public void onChanged(T result) {
            if (result instanceof Status.Pending) {
                showBusyDialog();
            } else if (result instanceof Status.Done) {
                dismissBusyDialog();
            } else if (result instanceof Status.Failure) {
                dismissBusyDialog();
                final Status.Failure failure = (Status.Failure) result;
                showToast(failure.getMessage());
            }
        }
    }
}
